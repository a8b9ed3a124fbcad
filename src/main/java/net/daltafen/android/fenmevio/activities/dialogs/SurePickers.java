/*
 * Fills a NumberPicker so its value doubles as an index: values below the sura count are sura
 * indexes, and later values index the extra labels in order.
 */
package net.daltafen.android.fenmevio.activities.dialogs;

import android.widget.NumberPicker;

import net.daltafen.android.fenmevio.R;

/** Fills a picker with the 114 suras as "n. name", followed by any further labels. */
public final class SurePickers {

    private SurePickers() {
    }

    public static void showSureNames(NumberPicker picker, String... moreLabels) {
        String[] names = picker.getResources().getStringArray(R.array.sure_names);
        String[] labels = new String[names.length + moreLabels.length];
        for (int i = 0; i < labels.length; i++) {
            // E.g. with 114 names and 30 extras, value 0 shows "1. " plus the first name and value
            // 114 shows the first extra.
            labels[i] = i < names.length ? (i + 1) + ". " + names[i] : moreLabels[i - names.length];
        }
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
    }
}
