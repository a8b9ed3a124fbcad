/*
 * Shows each settings bottom sheet on a Robolectric host activity, clicks an option row and then
 * Done, and reads the choice back from the sheet's prefs.
 */
package script;

import static app.sheets.SheetsTestSupport.idle;
import static app.sheets.SheetsTestSupport.row;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.sheets.SheetsTestSupport;
import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.model.AppColor;
import net.daltafen.android.fenmevio.model.HatType;
import net.daltafen.android.fenmevio.utils.BottomSheetUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SheetsBackgroundScriptTest {

    @Test
    public void backgroundColorIsSavedOnDone() {
        AppCompatActivity host = SheetsTestSupport.startHost();
        BackgroundColorFragment sheet = new BackgroundColorFragment();
        BottomSheetUtils.startBottomSheet(host, sheet, () -> { });
        // idle() runs before requireView, because requireView throws while the fragment has no
        // view yet.
        idle();
        View view = sheet.requireView();
        // Row 2 of the list is expected to save AppColor.BROWN.
        row(view.findViewById(R.id.rvOptions), 2).performClick();
        view.findViewById(R.id.btnDone).performClick();
        assertEquals(AppColor.BROWN, sheet.prefs.getBackgroundColor());
    }

    @Test
    public void scriptTypeIsSavedOnDone() {
        AppCompatActivity host = SheetsTestSupport.startHost();
        HatTypeFragment sheet = new HatTypeFragment();
        BottomSheetUtils.startBottomSheet(host, sheet, () -> { });
        idle();
        View view = sheet.requireView();
        // Row 0 is expected to save HatType.STANDART.
        row(view.findViewById(R.id.rvOptions), 0).performClick();
        view.findViewById(R.id.btnDone).performClick();
        assertEquals(HatType.STANDART, sheet.prefs.getSelectedHatType());
    }
}
