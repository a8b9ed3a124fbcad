/*
 * Bottom sheet that lets the user pick a meal font size from a list and store it in CommonPrefs.
 * onViewCreated reads the stored size into selectedFontSize, which holds the pending choice. The
 * list's option callback and the reset button change only this field. Only the positive button
 * writes it back through prefs.setMealFont and then dismisses, so closing the sheet any other way
 * discards the pending value. prefs must already be injected when onViewCreated runs, because
 * reading it is the first step.
 */
package app.meal.ui;

import adapter.OptionAdapter;

import bottomsheet.BottomSheetFragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import injection.AppComponentHolder;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.utils.DatasetUtils;

public class FontSizeFragment extends BottomSheetFragment {

    /**
     * Package-private so that FontSizeFragmentInjector.injectPrefs, in the same package, can
     * assign it.
     */
    CommonPrefs prefs;

    /**
     * The pending size highlighted in the list; it is saved only when the positive button is
     * pressed.
     */
    private int selectedFontSize;

    private OptionAdapter fontSizeAdapter;

    @Override
    public int getTheme() {
        return R.style.AppBottomSheetDialog;
    }

    /**
     * Pushes selectedFontSize into the adapter so the highlighted row matches a change made
     * outside the list, such as the reset button.
     */
    private void refreshAdapterSelection() {
        fontSizeAdapter.setSelectedItem(selectedFontSize);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        final FontSizeFragment fragment = this;

        selectedFontSize = prefs.getMealFont();

        RecyclerView fontSizeRecycler = v.findViewById(R.id.font_size_list);

        v.findViewById(R.id.remove_meal).setOnClickListener(v1 -> {
            // Resets only the pending value to 14 and re-highlights it; nothing is saved until the
            // positive button is pressed.
            fragment.selectedFontSize = 14;
            fragment.refreshAdapterSelection();
        });

        v.findViewById(R.id.positive).setOnClickListener(v1 -> {
            fragment.prefs.setMealFont(fragment.selectedFontSize);
            fragment.dismiss();
        });

        v.findViewById(R.id.close).setOnClickListener(v1 -> {
            fragment.dismiss();
        });


        fontSizeAdapter = new OptionAdapter(requireContext(), 0);
        // Each tap on a row stores that row's value as the pending size; the cast requires the
        // dataset's items to be Integers.
        fontSizeAdapter.setOnOptionSelectedListener((index, size) -> {
            fragment.selectedFontSize = (Integer) size;
        });

        // Passes the stored size along with the items; it is the same value that
        // refreshAdapterSelection later gives to setSelectedItem.
        fontSizeAdapter.setItems(DatasetUtils.generateDataset(12, 2, 15), selectedFontSize);

        fontSizeRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        fontSizeRecycler.setAdapter(fontSizeAdapter);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.bottomsheet_meal_font_size;
    }

    @Override
    protected void injectDependencies() {
        AppComponentHolder.getComponent().inject(this);
    }
}
