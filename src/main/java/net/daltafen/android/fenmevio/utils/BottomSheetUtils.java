/*
 * Shows a bottom sheet fragment with its callback attached, unless a fragment with the same
 * class-name tag is already registered.
 */
package net.daltafen.android.fenmevio.utils;

import bottomsheet.BottomSheetFragment;
import bottomsheet.BottomSheetCallback;

import androidx.appcompat.app.AppCompatActivity;

public class BottomSheetUtils
{
    public static void startBottomSheet(AppCompatActivity activity, BottomSheetFragment fragment, BottomSheetCallback callback)
    {
        String tag = fragment.getClass().getName();
        // Skipping when the tag is found stops repeated triggers from stacking duplicate sheets.
        if(activity.getSupportFragmentManager().findFragmentByTag(tag) == null)
        {
            fragment.callback = callback;
            fragment.show(activity.getSupportFragmentManager(), tag);
        }
    }
}
