package net.daltafen.android.fenmevio.activities.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.widget.NumberPicker;
import android.widget.TextView;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.utils.KuranHelper;

/**
 * Go to a section: one list of the suras followed by the sections (juz). The pick gives isSure
 * and index (a sura index, or a section index into KuranHelper.CUZ_KEYS_INT); null when cancelled.
 */
public class GotoSectionDialog extends SelectionDialog {

    public GotoSectionDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottomsheet_pick_number);
        ((TextView) findViewById(R.id.picker_title)).setText(R.string.go_to_section_title);
        String[] sections = new String[KuranHelper.CUZ_KEYS_INT.length];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = getContext().getString(R.string.cuz_x, i + 1);
        }
        NumberPicker picker = findViewById(R.id.picker_first);
        SurePickers.showSureNames(picker, sections);
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            int suras = KuranHelper.AYET_COUNT_PER_SURE.length;
            boolean isSure = picker.getValue() < suras;
            Bundle selection = new Bundle();
            selection.putBoolean("isSure", isSure);
            selection.putInt("index", isSure ? picker.getValue() : picker.getValue() - suras);
            select(selection);
        });
    }
}
