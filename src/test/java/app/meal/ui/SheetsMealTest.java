/*
 * Drives the meal picker and font size bottom sheets in a Robolectric activity and checks what
 * each stores in preferences and which callbacks it fires. For the picker, openPicker writes a
 * translation list, and optionally one translation file, into a temporary folder. It serves that
 * folder through ContentServer with the JVM's HTTP proxy properties pointed at it, loads the list
 * into the repository and then opens the sheet through openSheet. Every callback of the sheet is
 * appended to calls, so tests can assert both the order and the absence of callbacks. stopServer
 * undoes the server and proxy settings after each test.
 */
package app.meal.ui;

import static app.sheets.SheetsTestSupport.idle;
import static app.sheets.SheetsTestSupport.idleUntil;
import static app.sheets.SheetsTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.sheets.SheetsTestSupport;
import bottomsheet.BottomSheetCallback;
import contentserver.ContentServer;
import dialog.ConfirmDialog;
import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.repository.MealRepository;
import net.daltafen.android.fenmevio.utils.BottomSheetUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SheetsMealTest {

    /**
     * Root for the served files; JUnit gives each test a fresh folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Names of BottomSheetCallback methods in the order openSheet's callback received them.
     */
    private final List<String> calls = new ArrayList<>();
    private AppCompatActivity host;
    /**
     * Set by openPicker and read after a download to look up the meal the preferences now point
     * to.
     */
    private MealRepository repository;

    /**
     * Runs after every test, including ones that never started the server; clearing both proxy
     * properties keeps later tests in the same JVM from sending HTTP to a port that no longer
     * listens.
     */
    @After
    public void stopServer() {
        ContentServer.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void fontSizeIsSavedOnConfirm() {
        host = SheetsTestSupport.startHost();
        FontSizeFragment sheet = new FontSizeFragment();
        BottomSheetUtils.startBottomSheet(host, sheet, () -> { });
        idle();
        View view = sheet.requireView();
        // The row at position 5 is expected to map to a font size of 22, which reaches preferences
        // only once the positive button is clicked.
        row(view.findViewById(R.id.font_size_list), 5).performClick();
        view.findViewById(R.id.positive).performClick();
        assertEquals(22, sheet.prefs.getMealFont());
    }

    @Test
    public void missingTranslationIsDownloadedThenSelectedAndRemoved() throws Exception {
        MealPickerFragment sheet = openPicker(true);
        View view = sheet.requireView();
        // Position 1 is the first translation of the list, tr_meal.txt, which exists only on the
        // server and not yet locally.
        pickMeal(view, 1);
        Button positive = view.findViewById(R.id.positive);
        // The positive button reads "Download" rather than confirming, since the chosen
        // translation has no local file yet.
        assertEquals("Download", positive.getText().toString());
        positive.performClick();
        confirmDownload(sheet);
        idleUntil(() -> "Translation downloaded".equals(ShadowToast.getTextOfLatestToast()));
        // The stored file name drops the ".txt" of the list entry, so "tr_meal.txt" becomes
        // "tr_meal".
        assertEquals("tr_meal", repository.getMealById(sheet.prefs.getSelectedMealId()).fileName);
        // A successful download both applies and dismisses, in that order.
        assertEquals(Arrays.asList("apply", "dismiss"), calls);

        calls.clear();
        MealPickerFragment again = openSheet();
        // The summary joins the language and the name column of the list entry, "Turkish" and
        // "Diyanet".
        assertEquals("Turkish - Diyanet", ((TextView) again.requireView().findViewById(R.id.selected_text)).getText().toString());
        // ticking another translation unticks the stored one
        pickMeal(again.requireView(), 2);
        assertFalse(((CheckBox) row(again.requireView().findViewById(R.id.recycler_view), 1)
                .findViewById(R.id.mealCheckBox)).isChecked());
        again.requireView().findViewById(R.id.remove_meal).performClick();
        again.requireView().findViewById(R.id.positive).performClick();
        idle();
        // -1 means no translation is chosen, the same value the failed-download test expects when
        // no choice was ever made.
        assertEquals(-1, again.prefs.getSelectedMealId());
    }

    @Test
    public void failedDownloadKeepsTheOldChoice() throws Exception {
        MealPickerFragment sheet = openPicker(false);
        View view = sheet.requireView();
        // Position 2 is tr_other.txt, which openPicker never writes, so the server has nothing to
        // return for it.
        pickMeal(view, 2);
        view.findViewById(R.id.positive).performClick();
        confirmDownload(sheet);
        idleUntil(() -> "The translation could not be downloaded".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed download the selection stays at -1, the sheet stays open under its
        // class-name tag and no callback fires.
        assertEquals(-1, sheet.prefs.getSelectedMealId());
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag(MealPickerFragment.class.getName()));
        assertEquals(Collections.emptyList(), calls);
    }

    @Test
    public void removedTranslationCanBeTickedAgain() throws Exception {
        // No translation file is served here; the test only toggles rows and never downloads.
        View view = openPicker(false).requireView();
        pickMeal(view, 1);
        // Removing clears the tick; clicking the same row afterwards must tick it again.
        view.findViewById(R.id.remove_meal).performClick();
        RecyclerView list = view.findViewById(R.id.recycler_view);
        row(list, 1).performClick();
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.mealCheckBox)).isChecked());
    }

    /** Serves the translation list (and, if asked, the first translation), loads the list and opens the sheet. */
    private MealPickerFragment openPicker(boolean serveTranslation) throws Exception {
        // The files are placed under a host-named directory with a vers subdirectory inside the
        // served root.
        File vers = new File(folder.getRoot(), "www.app-host.example/vers");
        vers.mkdirs();
        // Each line is a comma-separated entry whose first three fields are the language, the file
        // name and the name shown after the language; Java's UTF_16 encoding writes it big-endian
        // with a byte order mark.
        Files.write(new File(vers, "mealler.txt").toPath(),
                "Turkish,tr_meal.txt,Diyanet,01/2020\nTurkish,tr_other.txt,Other,01/2020\n"
                        .getBytes(StandardCharsets.UTF_16));
        if (serveTranslation) {
            StringBuilder text = new StringBuilder();
            // Writes 6236 lines of the form "x*1*verse 1", numbered from 1.
            for (int i = 1; i <= 6236; i++)
                text.append("x*").append(i).append("*verse ").append(i).append('\n');
            Files.write(new File(vers, "tr_meal.txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_16));
        }
        int port = ContentServer.start(folder.getRoot());
        // The standard Java proxy properties send plain HTTP requests that honor them to the local
        // server on the port it returned.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));

        host = SheetsTestSupport.startHost();
        // Takes the repository from the activity's MealViewModel so the test can load the list and
        // later look up meals by id.
        repository = new ViewModelProvider(host).get(MealViewModel.class).repository;
        List<Boolean> loaded = new ArrayList<>();
        // The lambda records any emitted value, so the wait below ends on the first emission
        // whether it is true or false.
        repository.updateMealList(true).subscribe(done -> loaded.add(done));
        idleUntil(() -> !loaded.isEmpty());
        return openSheet();
    }

    private MealPickerFragment openSheet() {
        MealPickerFragment sheet = new MealPickerFragment();
        BottomSheetUtils.startBottomSheet(host, sheet, new BottomSheetCallback() {
            @Override
            public void onApply() {
                calls.add("apply");
            }

            @Override
            public void onDismiss() {
                calls.add("dismiss");
            }
        });
        // Runs the main looper so the sheet is committed and its view exists before the caller
        // uses requireView.
        idle();
        return sheet;
    }

    private void pickMeal(View view, int position) {
        RecyclerView list = view.findViewById(R.id.recycler_view);
        // The list first shows language headers; clicking the "Turkish" header turns row 0 into
        // "All languages" with that language's translations below it, so the position counts from
        // that header.
        assertEquals("Turkish", ((TextView) row(list, 0).findViewById(R.id.languageTitle)).getText().toString());
        row(list, 0).performClick();
        assertEquals("All languages", ((TextView) row(list, 0).findViewById(R.id.languageTitle)).getText().toString());
        row(list, position).performClick();
    }

    private void confirmDownload(MealPickerFragment sheet) {
        // Idling first lets the confirmation dialog's fragment transaction finish so it can be
        // found by tag in the sheet's child fragment manager.
        idle();
        ConfirmDialog confirm = (ConfirmDialog) sheet.getChildFragmentManager()
                .findFragmentByTag("dialog_tag_confirmation_download");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
