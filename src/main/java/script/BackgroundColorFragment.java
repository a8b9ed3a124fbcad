/*
 * Bottom sheet that lets the user pick one of three page background colors. The saved color is
 * read from prefs into selectedColor, which list taps and Reset then overwrite. Only Done writes
 * it back to prefs; Close or any other dismissal drops it. prefs must be injected, through
 * injectDependencies, before onViewCreated reads it.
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
import net.daltafen.android.fenmevio.model.AppColor;

/**
 * Bottom sheet for the page background color. The choice is saved only on Done.
 */
public class BackgroundColorFragment extends BottomSheetFragment {

    /**
     * Package-private so that BackgroundColorFragmentInjector can set it.
     */
    CommonPrefs prefs;
    private OptionAdapter adapter;
    private AppColor selectedColor;

    @Override
    protected int getLayoutId() {
        // Shares its layout with HatTypeFragment; only the title and icon set in onViewCreated
        // differ.
        return R.layout.layout_cursor_color;
    }

    @Override
    public int getTheme() {
        return R.style.OptionsBottomSheetDialog;
    }

    @Override
    protected void injectDependencies() {
        AppComponentHolder.getComponent().injectBackgroundColorFragment(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.title_background_color);
        ((AppCompatImageView) view.findViewById(R.id.tvIcon)).setImageResource(R.drawable.ic_format_color_fill);
        // Read before the adapter is built, so the list can open with the saved color selected.
        selectedColor = prefs.getBackgroundColor();
        view.findViewById(R.id.btnReset).setOnClickListener(v -> {
            // Reset only moves the selection to white; nothing is saved until Done.
            selectedColor = AppColor.WHITE;
            // adapter is assigned later in this method, but clicks can only arrive after
            // onViewCreated returns, so it is set by then.
            adapter.setSelectedItem(selectedColor);
        });
        view.findViewById(R.id.btnDone).setOnClickListener(v -> {
            prefs.setBackgroundColor(selectedColor);
            dismiss();
        });
        view.findViewById(R.id.btnClose).setOnClickListener(v -> dismiss());
        adapter = new OptionAdapter(requireContext(), 2);
        // The cast relies on setItems below being given only AppColor values.
        adapter.setOnOptionSelectedListener((position, item) -> selectedColor = (AppColor) item);
        adapter.setItems(Arrays.asList(AppColor.WHITE, AppColor.GREY, AppColor.BROWN), selectedColor);
        RecyclerView recyclerView = view.findViewById(R.id.rvOptions);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
    }
}
