/*
 * A bottom sheet that lists the readers held in CommonPrefs, with the current reciter type
 * preselected. Tapping a row stores its value in selectedReciterType through the adapter's
 * listener. The default button resets that field and moves the adapter's highlight to match.
 * Nothing is saved until OK writes selectedReciterType back to prefs; cancel only dismisses.
 */
package app.ui.settings;

import adapter.OptionAdapter;

import decoration.DrawableDividerDecoration;

import bottomsheet.BottomSheetFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import javax.inject.Inject;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.model.ReciterType;

import injection.AppComponentHolder;

public class ReciterSelectionFragment extends BottomSheetFragment {

    @Inject CommonPrefs prefs;

    private List readers;
    private ReciterType selectedReciterType;
    private OptionAdapter readerAdapter;

    @Override
    public int getTheme() {
        return R.style.AppBottomSheetDialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bottomsheet_reciter_listing;
    }

    @Override
    protected void injectDependencies() {
        AppComponentHolder.getComponent().injectReciterSelectionFragment(ReciterSelectionFragment.this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) view.findViewById(R.id.reciter_sheet_title)).setText(R.string.label_reciter);
        ((AppCompatImageView) view.findViewById(R.id.reciter_sheet_icon)).setImageResource(R.drawable.ic_reciter_v2);

        // Both values are read from prefs each time the view is created, so the sheet opens on the
        // saved choice.
        selectedReciterType = prefs.getCurrentReciterType();
        readers = prefs.getReaders();

        RecyclerView recyclerView = view.findViewById(R.id.list);


        view.findViewById(R.id.btn_default).setOnClickListener(v -> {
            selectedReciterType = ReciterType.DEFAULT_READER_TYPE;
            applySelection();
        });
        view.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            prefs.setCurrentReciterType(selectedReciterType);
            dismiss();
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());

        readerAdapter = new OptionAdapter(requireContext(), 5);
        // The selected value is cast to ReciterType, so every entry in readers has to be one.
        readerAdapter.setOnOptionSelectedListener((pos, value) -> selectedReciterType = (ReciterType) value);
        // The current type is passed in so the adapter can mark it as selected when the list first
        // appears.
        readerAdapter.setItems(readers, selectedReciterType);

        recyclerView.addItemDecoration(new DrawableDividerDecoration(requireContext(), R.drawable.gradient_bg_divider));
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(readerAdapter);
    }

    /**
     * Only moves the adapter's highlight; the choice is saved later by the OK button.
     */
    private void applySelection() {
        readerAdapter.setSelectedItem(selectedReciterType);
    }
}
