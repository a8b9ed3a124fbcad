/*
 * A bottom sheet that lets the user choose a juz number and reports it through a callback. show()
 * puts the starting number into the fragment arguments and the listener into a field.
 * onViewCreated() then fills a NumberPicker with thirty labels and selects that number, and the OK
 * button hands the picked value to the listener before closing the sheet.
 */
package cuz;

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
 * Play a juz: picks one of the juz 1..30, starting at the given one.
 */
public class CuzSelectDialog extends BottomSheetFragment {
    private static final String ARG_CUZ = "arg_cuz";

    private CuzListener cuzListener;

    public static void show(FragmentManager fm, int currentCuz, CuzListener listener) {
        CuzSelectDialog dialog = new CuzSelectDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_CUZ, currentCuz);
        dialog.setArguments(args);
        // The listener is kept only in this field, not in the arguments, so a sheet rebuilt from
        // its arguments alone has no listener and OK then just dismisses it.
        dialog.cuzListener = listener;
        dialog.show(fm, "dialog_tag_select_cuz");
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
        ((TextView) view.findViewById(R.id.picker_title)).setText(R.string.play_cuz_title);
        // NumberPicker needs exactly max - min + 1 displayed values, which is 30 here; index i
        // labels value i + 1, so value 5 shows labels[4], which is formatted with 5.
        String[] labels = new String[30];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = getString(R.string.cuz_x, i + 1);
        }
        NumberPicker picker = view.findViewById(R.id.picker_first);
        picker.setMinValue(1);
        picker.setMaxValue(30);
        picker.setDisplayedValues(labels);
        picker.setValue(requireArguments().getInt(ARG_CUZ));
        view.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            if (cuzListener != null) {
                cuzListener.onCuzSelected(picker.getValue());
            }
            dismiss();
        });
    }

    public interface CuzListener {
        void onCuzSelected(int cuz);
    }
}
