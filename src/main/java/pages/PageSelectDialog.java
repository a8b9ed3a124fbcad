/*
 * Bottom sheet with a number picker for jumping to a page. show packs the current page into the
 * arguments and hands the listener directly to the new instance. onViewCreated limits the picker
 * to 2..606 and starts it at that page. On OK it passes the picked value to the listener, then
 * dismisses.
 */
package pages;

import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import bottomsheet.BottomSheetFragment;
import injection.AppComponentHolder;

import net.daltafen.android.fenmevio.R;

/**
 * Go to page: picks one of the pages 2..606, starting at the current one.
 */
public class PageSelectDialog extends BottomSheetFragment {
    private static final String ARG_PAGE = "arg_page";

    private PageListener pageListener;

    public static void show(FragmentManager fm, int currentPage, PageListener listener) {
        PageSelectDialog dialog = new PageSelectDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, currentPage);
        dialog.setArguments(args);
        // The listener lives only in a field, not in the arguments. A dialog recreated by the
        // fragment manager therefore has none, and OK then just dismisses.
        dialog.pageListener = listener;
        dialog.show(fm, "dialog_tag_go_to_page");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bottomsheet_pick_number;
    }

    @Override
    protected void injectDependencies() {
        AppComponentHolder.getComponent().inject(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.picker_title)).setText(R.string.go_to_page_title);
        NumberPicker picker = view.findViewById(R.id.picker_first);
        // Page 1 cannot be picked; both bounds are inclusive.
        picker.setMinValue(2);
        picker.setMaxValue(606);
        picker.setValue(requireArguments().getInt(ARG_PAGE));
        view.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            if (pageListener != null) {
                // The picker is read at click time, so any scrolling done after opening counts.
                pageListener.onPageSelected(picker.getValue());
            }
            dismiss();
        });
    }

    public interface PageListener {
        void onPageSelected(int page);
    }
}
