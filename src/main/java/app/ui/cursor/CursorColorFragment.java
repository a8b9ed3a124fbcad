/*
 * Bottom sheet that lets the user pick the cursor color from three options shown in a three-column
 * grid. The choice is held in selectedColor. It starts from the stored preference, follows taps on
 * options and the Reset button, and is written to CommonPrefs only when Done is pressed. Close
 * dismisses without saving. prefs is filled in by injectDependencies and is read in onViewCreated,
 * so injection must have happened by then.
 */
package app.ui.cursor;

import adapter.OptionAdapter;

import bottomsheet.BottomSheetFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import injection.AppComponentHolder;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.model.AppColor;

public class CursorColorFragment extends BottomSheetFragment {
    CommonPrefs prefs;
    private OptionAdapter adapter;
    private AppColor selectedColor;

    private List colorOptions() {
        return Arrays.asList(AppColor.GREEN, AppColor.BLUE, AppColor.RED);
    }

    /**
     * Reset changes selectedColor without a tap, so this pushes the value back to the adapter to
     * move the highlight.
     */
    private void refreshAdapter() {
        adapter.setSelectedItem(selectedColor);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_cursor_color;
    }

    @Override
    public int getTheme() {
        return R.style.OptionsBottomSheetDialog;
    }

    @Override
    protected void injectDependencies() {
        AppComponentHolder.getComponent().injectCursorColorFragment(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.hint_cursor_color);
        ((AppCompatImageView) view.findViewById(R.id.tvIcon)).setImageResource(R.drawable.ic_format_color_fill);
        selectedColor = prefs.getCursorColor();
        RecyclerView recyclerView = view.findViewById(R.id.rvOptions);
        view.findViewById(R.id.btnReset).setOnClickListener(v -> {
            // GREEN is only kept locally here; nothing is stored until Done.
            selectedColor = AppColor.GREEN;
            refreshAdapter();
        });
        view.findViewById(R.id.btnDone).setOnClickListener(v -> {
            prefs.setCursorColor(selectedColor);
            dismiss();
        });
        view.findViewById(R.id.btnClose).setOnClickListener(v -> dismiss());
        adapter = new OptionAdapter(requireContext(), 4);
        adapter.setOnOptionSelectedListener((position, item) -> selectedColor = (AppColor) item);
        // The item drawable comes from the stored cursor color, not from selectedColor, so it does
        // not change while the user picks.
        adapter.setDrawableRes(prefs.getCursorColor().drawableRes);
        adapter.setItems(colorOptions(), selectedColor);
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        recyclerView.setAdapter(adapter);
    }
}
