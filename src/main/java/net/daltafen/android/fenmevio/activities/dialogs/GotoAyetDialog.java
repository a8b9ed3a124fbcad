/*
 * Lets the user pick a sura and an ayet with two NumberPickers, starting at the first ayet of the
 * page given at construction, and on OK turns the pick into a selection with that ayet's page. The
 * sura picker's value is used directly as a 0-based sura index, while the ayet picker shows
 * 1-based numbers.
 */
package net.daltafen.android.fenmevio.activities.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.utils.KuranHelper;

/**
 * Go to an ayet: a sura and one of its ayets, starting at the current page's first ayet. The pick
 * gives selectedSure and ayetIndex (0-based) and the ayet's pageNum; null when cancelled.
 */
public class GotoAyetDialog extends SelectionDialog {

    private final int currentPageNumber;
    public GotoAyetDialog(Context context, Bundle parms) {
        super(context);
        currentPageNumber = parms.getInt("currentPageNumber");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottomsheet_pick_number);
        ((TextView) findViewById(R.id.picker_title)).setText(R.string.go_to_ayet_title);
        NumberPicker surePicker = findViewById(R.id.picker_first);
        NumberPicker ayetPicker = findViewById(R.id.picker_second);
        SurePickers.showSureNames(surePicker);
        ayetPicker.setVisibility(View.VISIBLE);
        ayetPicker.setMinValue(1);
        surePicker.setOnValueChangedListener((picker, oldVal, newVal) ->
                ayetPicker.setMaxValue(KuranHelper.AYET_COUNT_PER_SURE[newVal]));
        int[] start = KuranHelper.getSureAndAyetIndexOfPageStart(currentPageNumber);
        surePicker.setValue(start[0]);
        // setValue does not fire the listener above, so the range for the starting sura is set
        // here, before the ayet value, which NumberPicker would otherwise clamp to the old
        // maximum.
        ayetPicker.setMaxValue(KuranHelper.AYET_COUNT_PER_SURE[start[0]]);
        ayetPicker.setValue(start[1] + 1);
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            int sure = surePicker.getValue();
            int ayet = ayetPicker.getValue() - 1;
            Bundle selection = new Bundle();
            selection.putInt("selectedSure", sure);
            selection.putInt("ayetIndex", ayet);
            // A flat ayet index: the sura's first ayet index plus ayetIndex; with 7 and 2 the page
            // is AYET_PAGES[9].
            selection.putInt("pageNum", KuranHelper.AYET_PAGES[KuranHelper.getFirstAyetIndexOfSurah(sure) + ayet]);
            select(selection);
        });
    }
}
