/*
 * Opens the language bottom sheet and checks that a chosen language is saved and that Done asks
 * the opener to return home before dismissing. The second test sets the JVM default locale to
 * Turkmen, presses reset and expects the sheet to pick the matching app language. The default
 * locale is restored in finally, so later tests in the same JVM see the original locale again.
 */
package language;

import static app.sheets.SheetsTestSupport.idle;
import static app.sheets.SheetsTestSupport.row;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.sheets.SheetsTestSupport;
import bottomsheet.BottomSheetCallback;
import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.model.Language;
import net.daltafen.android.fenmevio.utils.BottomSheetUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SheetsLanguageTest {

    @Test
    public void newLanguageIsSavedAndHomeIsRebuilt() {
        AppCompatActivity host = SheetsTestSupport.startHost();
        List<String> calls = new ArrayList<>();
        LanguageFragment sheet = new LanguageFragment();
        BottomSheetUtils.startBottomSheet(host, sheet, new BottomSheetCallback() {
            @Override
            public void onDismiss() {
                calls.add("dismiss");
            }

            @Override
            public void onReturnToHome() {
                calls.add("home");
            }
        });
        idle();
        View view = sheet.requireView();
        // Row 0 is expected to be Turkish.
        row(view.findViewById(R.id.rvOptions), 0).performClick();
        view.findViewById(R.id.btnDone).performClick();
        idle();
        assertEquals(Language.TURKISH, sheet.prefs.getLanguage());
        // Changing the language calls onReturnToHome before onDismiss.
        assertEquals(Arrays.asList("home", "dismiss"), calls);
    }

    @Test
    public void resetFindsATurkmenDevicesLanguage() {
        Locale device = Locale.getDefault();
        Locale.setDefault(new Locale("tk", "TM"));
        try {
            LanguageFragment sheet = new LanguageFragment();
            BottomSheetUtils.startBottomSheet(SheetsTestSupport.startHost(), sheet, () -> { });
            idle();
            sheet.requireView().findViewById(R.id.btnReset).performClick();
            // Reset selects the language that matches the default locale, and Done saves it.
            sheet.requireView().findViewById(R.id.btnDone).performClick();
            idle();
            assertEquals(Language.TURKMEN, sheet.prefs.getLanguage());
            // toLocale maps that language back to the same language and country, tk and TM.
            assertEquals(new Locale("tk", "TM"), Language.toLocale(Language.TURKMEN));
        } finally {
            Locale.setDefault(device);
        }
    }
}
