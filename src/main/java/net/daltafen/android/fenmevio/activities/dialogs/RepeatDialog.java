/*
 * Builds a bottom dialog offering two kinds of repeat: a page picker, or a sura picker with start
 * and end verse pickers whose ranges follow the chosen sura's verse count from KuranHelper. OK
 * packs every picker value and the radio state into one Bundle, whatever mode is chosen. It passes
 * that Bundle to select, which keeps it and dismisses the dialog.
 */
package net.daltafen.android.fenmevio.activities.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.utils.KuranHelper;

/**
 * Repeat: a page (2..606, starting at the current one) or a sura's ayet range. The pick gives
 * repeatPage, pageNum, selectedSure (0-based), startAyet and endAyet (1-based); null when
 * cancelled.
 */
public class RepeatDialog extends SelectionDialog {

    /**
     * Read once from the caller's Bundle; it must be a page in 2..606, since it both seeds the
     * page picker and indexes KuranHelper's page table.
     */
    private final int currentPageNumber;
    public RepeatDialog(Context context, Bundle parms) {
        super(context);
        currentPageNumber = parms.getInt("currentPageNumber");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repeat_dialog);
        NumberPicker pagePicker = findViewById(R.id.repeat_page_picker);
        pagePicker.setMinValue(2);
        pagePicker.setMaxValue(606);
        pagePicker.setValue(currentPageNumber);
        NumberPicker surePicker = findViewById(R.id.repeat_sure_picker);
        NumberPicker startPicker = findViewById(R.id.repeat_start_ayet_picker);
        NumberPicker endPicker = findViewById(R.id.repeat_end_ayet_picker);
        SurePickers.showSureNames(surePicker);
        startPicker.setMinValue(1);
        endPicker.setMinValue(1);
        // Sura index of the page's first verse, e.g. page 2 gives index 0 (7 verses) and page 606
        // gives the last sura.
        int sure = KuranHelper.getSureAndAyetIndexOfPageStart(currentPageNumber)[0];
        surePicker.setValue(sure);
        showAyetCount(startPicker, endPicker, sure);
        surePicker.setOnValueChangedListener((picker, oldVal, newVal) -> showAyetCount(startPicker, endPicker, newVal));
        // The range ends at or after its start.
        startPicker.setOnValueChangedListener((picker, oldVal, newVal) -> endPicker.setMinValue(newVal));
        findViewById(R.id.repeat_ok).setOnClickListener(v -> {
            Bundle selection = new Bundle();
            selection.putBoolean("repeatPage", ((RadioButton) findViewById(R.id.repeat_page_radio)).isChecked());
            selection.putInt("pageNum", pagePicker.getValue());
            selection.putInt("selectedSure", surePicker.getValue());
            selection.putInt("startAyet", startPicker.getValue());
            selection.putInt("endAyet", endPicker.getValue());
            select(selection);
        });
    }

    /**
     * Resets both verse pickers to 1..count and selects the whole sura, e.g. sura index 1 gives
     * 1..286 with the end at 286; the end's minimum is re-tied to the start so end ≥ start still
     * holds.
     */
    private static void showAyetCount(NumberPicker startPicker, NumberPicker endPicker, int sure) {
        int count = KuranHelper.AYET_COUNT_PER_SURE[sure];
        startPicker.setMaxValue(count);
        endPicker.setMinValue(startPicker.getValue());
        endPicker.setMaxValue(count);
        endPicker.setValue(count);
    }
}
