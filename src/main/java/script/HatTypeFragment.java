/*
 * Bottom sheet that picks the hat type used for the pages, offering every HatType constant. The
 * saved type is loaded into selectedHat, and list taps and Reset change only that field. Done
 * alone stores it in prefs before closing, so Close or a dismissal leaves prefs unchanged. prefs
 * must be injected, through injectDependencies, before onViewCreated reads it.
 */
package script;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import adapter.OptionAdapter;
import bottomsheet.BottomSheetFragment;
import injection.AppComponentHolder;
import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.model.HatType;

/**
 * Bottom sheet for the script (hat) type of the pages. The choice is saved only on Done.
 */
public class HatTypeFragment extends BottomSheetFragment {

    CommonPrefs prefs;
    private OptionAdapter adapter;
    private HatType selectedHat;

    @Override
    protected int getLayoutId() {
        // Reuses the background color sheet's layout; the title and icon are replaced in
        // onViewCreated.
        return R.layout.layout_cursor_color;
    }

    @Override
    public int getTheme() {
        return R.style.OptionsBottomSheetDialog;
    }

    @Override
    protected void injectDependencies() {
        AppComponentHolder.getComponent().injectHatTypeFragment(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.title_script_type);
        ((AppCompatImageView) view.findViewById(R.id.tvIcon)).setImageResource(R.drawable.ic_script_type);
        selectedHat = prefs.getSelectedHatType();
        view.findViewById(R.id.btnReset).setOnClickListener(v -> {
            // Reset selects HatType.DEFAULT in the list but does not save it.
            selectedHat = HatType.DEFAULT;
            // The click can only come after onViewCreated has finished, when adapter is already
            // assigned.
            adapter.setSelectedItem(selectedHat);
        });
        view.findViewById(R.id.btnDone).setOnClickListener(v -> {
            prefs.setSelectedHatType(selectedHat);
            dismiss();
        });
        view.findViewById(R.id.btnClose).setOnClickListener(v -> dismiss());
        adapter = new OptionAdapter(requireContext(), 3);
        // Every item comes from HatType.values(), so the cast holds.
        adapter.setOnOptionSelectedListener((position, item) -> selectedHat = (HatType) item);
        // values() follows declaration order, so a new HatType constant appears in the list with
        // no change here.
        adapter.setItems(Arrays.asList(HatType.values()), selectedHat);
        RecyclerView recyclerView = view.findViewById(R.id.rvOptions);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
    }
}
