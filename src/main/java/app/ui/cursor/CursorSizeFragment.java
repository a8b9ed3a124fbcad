/*
 * Bottom sheet that lets the user pick the cursor size from a vertical list built by DatasetUtils.
 * selectedSize starts from the stored preference and changes on a tap or on Reset. It is written
 * to CommonPrefs only when Done is pressed, and Close dismisses without saving. The options are
 * drawn with the stored cursor color's drawable. prefs must already be injected through
 * injectDependencies when onViewCreated reads it.
 */
package app.ui.cursor;

import adapter.OptionAdapter;

import bottomsheet.BottomSheetFragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.utils.DatasetUtils;

import injection.AppComponentHolder;

public class CursorSizeFragment extends BottomSheetFragment {
    CommonPrefs prefs;
    private OptionAdapter adapter;
    private int selectedSize;

    private void refreshAdapter() {
        adapter.setSelectedItem(selectedSize);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_cursor_size;
    }

    @Override
    public int getTheme() {
        return R.style.OptionsBottomSheetDialog;
    }

    @Override
    protected void injectDependencies() {
        AppComponentHolder.getComponent().injectCursorSizeFragment(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        selectedSize = prefs.getCursorSize();
        RecyclerView recyclerView = view.findViewById(R.id.rvSizes);
        view.findViewById(R.id.btnReset).setOnClickListener(v -> {
            // Only the local value becomes 30; refreshAdapter moves the highlight, and Done must
            // still be pressed to store it.
            selectedSize = 30;
            refreshAdapter();
        });
        view.findViewById(R.id.btnDone).setOnClickListener(v -> {
            prefs.setCursorSize(selectedSize);
            dismiss();
        });
        view.findViewById(R.id.btnClose).setOnClickListener(v -> dismiss());
        adapter = new OptionAdapter(requireContext(), 1);
        // The item is cast to Integer and unboxed into the int field, so a null item would throw a
        // NullPointerException.
        adapter.setOnOptionSelectedListener((position, item) -> selectedSize = (Integer) item);
        adapter.setDrawableRes(prefs.getCursorColor().drawableRes);
        adapter.setItems(DatasetUtils.generateDataset(12, 2, 15), selectedSize);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
    }
}
