/*
 * Opens the cursor colour and cursor size bottom sheets with a no-op callback and checks which
 * value each writes to preferences. A choice is saved only when Done is clicked; resetting and
 * then closing the size sheet leaves the saved size untouched.
 */
package app.ui.cursor;

import static app.sheets.SheetsTestSupport.idle;
import static app.sheets.SheetsTestSupport.row;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.sheets.SheetsTestSupport;
import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.model.AppColor;
import net.daltafen.android.fenmevio.utils.BottomSheetUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SheetsCursorTest {

    @Test
    public void cursorColorIsSavedOnDone() {
        AppCompatActivity host = SheetsTestSupport.startHost();
        CursorColorFragment sheet = new CursorColorFragment();
        BottomSheetUtils.startBottomSheet(host, sheet, () -> { });
        idle();
        View view = sheet.requireView();
        row(view.findViewById(R.id.rvOptions), 1).performClick();
        view.findViewById(R.id.btnDone).performClick();
        // The row at position 1 is expected to map to the blue colour.
        assertEquals(AppColor.BLUE, sheet.prefs.getCursorColor());
    }

    @Test
    public void cursorSizeIsSavedOnDoneAndResetIsOnlyLocal() {
        AppCompatActivity host = SheetsTestSupport.startHost();
        CursorSizeFragment sheet = new CursorSizeFragment();
        BottomSheetUtils.startBottomSheet(host, sheet, () -> { });
        idle();
        View view = sheet.requireView();
        RecyclerView sizes = view.findViewById(R.id.rvSizes);
        row(sizes, 4).performClick();
        view.findViewById(R.id.btnDone).performClick();
        // The row at position 4 is expected to map to size 20.
        assertEquals(20, sheet.prefs.getCursorSize());
        // Lets the first sheet finish closing before the second one opens on the same activity.
        idle();

        CursorSizeFragment again = new CursorSizeFragment();
        BottomSheetUtils.startBottomSheet(host, again, () -> { });
        idle();
        // Reset changes only the sheet's current selection, and Close leaves without saving, so
        // the stored 20 remains.
        again.requireView().findViewById(R.id.btnReset).performClick();
        again.requireView().findViewById(R.id.btnClose).performClick();
        assertEquals(20, again.prefs.getCursorSize());
    }
}
