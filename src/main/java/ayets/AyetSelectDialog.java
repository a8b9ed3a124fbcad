/*
 * Shows a bottom sheet with two number pickers, one for the sura and one for a verse in it, and on
 * OK passes the choice to a listener and closes. The verse picker's maximum follows the sura
 * picker through a change listener that looks up the verse count in
 * KuranHelper.AYET_COUNT_PER_SURE. The listener is set only by show and held in a field.
 */
package ayets;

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
import net.daltafen.android.fenmevio.activities.dialogs.SurePickers;
import net.daltafen.android.fenmevio.utils.KuranHelper;

/**
 * Go to verse: picks a sura, then one of its verses. The listener gets 0-based indexes.
 */
public class AyetSelectDialog extends BottomSheetFragment {

    /**
     * Null when the dialog was created some other way than show; OK then only dismisses.
     */
    private AyetListener ayetListener;

    public static void show(FragmentManager fm, AyetListener listener) {
        AyetSelectDialog dialog = new AyetSelectDialog();
        dialog.ayetListener = listener;
        dialog.show(fm, "dialog_tag_go_to_ayet");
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
        ((TextView) view.findViewById(R.id.picker_title)).setText(R.string.go_to_ayet_title);
        NumberPicker surePicker = view.findViewById(R.id.picker_first);
        NumberPicker ayetPicker = view.findViewById(R.id.picker_second);
        SurePickers.showSureNames(surePicker);
        ayetPicker.setVisibility(View.VISIBLE);
        ayetPicker.setMinValue(1);
        // Sized for entry 0 of the table before the sura picker first changes.
        ayetPicker.setMaxValue(KuranHelper.AYET_COUNT_PER_SURE[0]);
        surePicker.setOnValueChangedListener((picker, oldVal, newVal) ->
                ayetPicker.setMaxValue(KuranHelper.AYET_COUNT_PER_SURE[newVal]));
        view.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            if (ayetListener != null) {
                // The sura value goes out unchanged, while the 1-based verse value is shifted
                // down; verse 1 becomes index 0.
                ayetListener.onAyetSelected(surePicker.getValue(), ayetPicker.getValue() - 1);
            }
            dismiss();
        });
    }

    public interface AyetListener {
        void onAyetSelected(int sureIndex, int ayetIndex);
    }
}
