/*
 * Opens the older settings screen under Robolectric with the goToPosition extra, against stored
 * preferences and a temporary folder served as remote content. It checks that each row's choices
 * are saved through CommonPrefs or FenmevioApplication.settings. The helpers drive the screen's
 * AlertDialogs by clicking list items and buttons and then running the main looper. await polls in
 * real time for work that completes off the looper.
 */
package net.daltafen.android.fenmevio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SeekBar;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.di.AppModule;
import common.android.ui.ListItems;
import injection.AppComponentHolder;
import io.reactivex.schedulers.Schedulers;

import net.daltafen.android.fenmevio.AppStarter;
import net.daltafen.android.fenmevio.FenmevioApplication;
import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.model.AppColor;
import net.daltafen.android.fenmevio.model.AppContentType;
import net.daltafen.android.fenmevio.model.HatType;
import net.daltafen.android.fenmevio.model.Language;
import net.daltafen.android.fenmevio.model.ReciterType;
import net.daltafen.android.fenmevio.services.FenmevioInternationalDownloadFenmevioService;
import net.daltafen.android.fenmevio.services.FenmevioInternationalDownloadHatService;
import net.daltafen.android.fenmevio.services.ServicesTestContent;
import net.daltafen.android.fenmevio.util.DatabaseCopier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The older settings screen as the older home opens it, on the program's settings and the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OldSettingsScreenTest {
    /**
     * Two reciters for the reader tests, stored in the order ALI, VELI.
     */
    private static final ReciterType ALI = new ReciterType("ali", "Ali", "1 MB");
    private static final ReciterType VELI = new ReciterType("veli", "Veli", "2 MB");

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private Application app;
    private CommonPrefs prefs;
    private File content;
    private Settings activity;

    @Before
    public void setUp() throws Exception {
        AppStarter.start();
        app = RuntimeEnvironment.getApplication();
        prefs = new AppModule().provideCommonPrefs(app);
        // as the welcome screen copies it
        DatabaseCopier.copyDatabase(FenmevioApplication.settings.dataDirectory + "/db", "fenmevio.sqlite", app.getAssets());
        content = folder.newFolder();
        ServicesTestContent.serve(content);
    }

    @After
    public void tearDown() {
        ServicesTestContent.stopServing();
    }

    @Test
    public void listShowsTheSettingsAndChoicesSaveThem() {
        prefs.setBackgroundColor(AppColor.GREY);
        open(Settings.NO_POSITION);
        ListView list = activity.findViewById(R.id.oplist);
        // The list shows 16 rows, and its background follows the stored colour, grey here.
        assertEquals(16, list.getCount());
        assertEquals(app.getColor(R.color.page_background_grey),
                ((ColorDrawable) activity.findViewById(R.id.main_list_view_linlay).getBackground()).getColor());

        // Each choice opens the row's dialog and picks an index; the asserts below give the value
        // each index maps to, such as background index 2 to BROWN and cursor size index 0 to 16.
        choose(list, Settings.HAT_TYPE_ITEM, 0);
        choose(list, Settings.CONTINUOUS_PLAY_ITEM, 1);
        choose(list, Settings.MEAL_FONT_ITEM, 7);
        choose(list, Settings.AWAKE_DEVICE_ITEM, 1);
        choose(list, Settings.BACKGROUND_COLOR_ITEM, 2);
        choose(list, Settings.CURSOR_ITEM, 1);
        choose(list, Settings.CURSOR_SIZE_ITEM, 0);
        choose(list, Settings.CURSOR_COLOR_ITEM, 2);
        choose(list, Settings.NOTIFY_UPDATES_ITEM, 1);
        assertEquals(HatType.STANDART, prefs.getSelectedHatType());
        assertFalse(prefs.getContinuousFenmevio());
        assertEquals(26, prefs.getMealFont());
        assertFalse(prefs.getAwakeWhileRunningApp());
        assertEquals(AppColor.BROWN, prefs.getBackgroundColor());
        assertFalse(prefs.getShowCursor());
        assertEquals(16, prefs.getCursorSize());
        assertEquals(AppColor.BLUE, prefs.getCursorColor());
        assertFalse(prefs.getNotifyFromUpdates());
        // The row's shown value and the list background change right after the choice.
        assertEquals("Brown", value(list, Settings.BACKGROUND_COLOR_ITEM));
        assertEquals(app.getColor(R.color.page_background_brown),
                ((ColorDrawable) activity.findViewById(R.id.main_list_view_linlay).getBackground()).getColor());

        // goToPosition opens one row's dialog
        open(Settings.CURSOR_SIZE_ITEM);
        // Opening straight at the cursor size row shows its dialog with the saved choice, index 0,
        // checked.
        assertEquals(0, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
    }

    @Test
    public void playbackRateIsSavedAsTheSpeed() {
        open(Settings.PLAYBACK_RATE_ITEM);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) dialog.findViewById(R.id.playbackrate_dialog_seekbar)).setProgress(30);
        // Progress 30 on the seekbar is saved as the speed 1.5.
        dialog.findViewById(R.id.save_playbackrate).performClick();
        assertEquals(1.5f, prefs.getPlaybackSpeed(), 0.001f);
        assertEquals("On (10)", value(activity.findViewById(R.id.oplist), Settings.PLAYBACK_RATE_ITEM));
    }

    @Test
    public void languageIsSavedAndApplied() {
        open(Settings.LANGUAGE_ITEM);
        // Finds German by its position in the locale identifiers array rather than at a fixed
        // index.
        int german = Arrays.asList(app.getResources().getStringArray(R.array.locale_identifiers)).indexOf("de");
        pick(german);
        assertEquals(Language.GERMAN, prefs.getLanguage());
        assertEquals("de", Locale.getDefault().getLanguage());
        // Choosing a language applies it to the default locale and finishes the screen.
        assertTrue(activity.isFinishing());

        // the saved language is applied again on resume; the system entry gives back the device's
        // language, not a locale "system"
        Locale.setDefault(Locale.US);
        open(Settings.LANGUAGE_ITEM);
        assertEquals("de", Locale.getDefault().getLanguage());
        // Index 0 is the system entry.
        pick(0);
        assertEquals(Resources.getSystem().getConfiguration().locale, Locale.getDefault());
    }

    @Test
    public void readerIsSetItsFilesDeletedAndDownloaded() throws Exception {
        prefs.setReaders(Arrays.asList(ALI, VELI));
        prefs.setCurrentReciterType(ALI);
        // A one-byte file in ALI's folder lets the test check that deleting the reciter removes
        // the folder.
        File aliFiles = ServicesTestContent.write(new File(FenmevioApplication.settings.dataDirectory, "Fenmevio/ali/2.mp3"), new byte[1]);

        // deleting the active first reader makes the next one active
        open(Settings.READER_ITEM);
        // The two positive presses leave VELI active and ALI's folder deleted in the background,
        // which await polls for.
        button(DialogInterface.BUTTON_POSITIVE);
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(VELI, prefs.getCurrentReciterType());
        await(() -> !aliFiles.getParentFile().exists());

        open(Settings.READER_ITEM);
        // Picking the first entry and pressing the neutral button makes ALI active again.
        pick(0);
        button(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(ALI, prefs.getCurrentReciterType());

        open(Settings.READER_ITEM);
        pick(1);
        // Choosing VELI with the negative and then the positive button makes it active and starts
        // two downloads, for sound and then for cursor, each carrying VELI.
        button(DialogInterface.BUTTON_NEGATIVE);
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(VELI, prefs.getCurrentReciterType());
        for (AppContentType type : new AppContentType[]{AppContentType.RECITER_SOUND, AppContentType.RECITER_CURSOR}) {
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(FenmevioInternationalDownloadFenmevioService.class.getName(), started.getComponent().getClassName());
            assertEquals(VELI, started.getParcelableExtra("param_reciter"));
            assertEquals(type, started.getSerializableExtra("param_content_type"));
        }
    }

    @Test
    public void readerListIsFetchedOnAFreshStart() throws Exception {
        // nothing stored: the list holds the current reciter alone
        // the HTTP client is built before the screen's 3-second wait
        AppComponentHolder.getComponent().getBaseReferenceRepository().updateBaseReferences(true, Schedulers.io()).blockingGet();
        open(Settings.READER_ITEM);
        // No reference file is served yet, so the fetch fails and shows the network failure toast.
        assertEquals(app.getString(R.string.network_faiulre), ShadowToast.getTextOfLatestToast());

        // Once reference.txt is served in UTF-16, a link line followed by two reciter lines,
        // reopening the row lists both reciters.
        ServicesTestContent.write(new File(content, "depo5.audio-host.example/fenmevioMobileStream/reference.txt"),
                "link*http://depo5.audio-host.example/fenmevioMobileStream/\nali*Ali*1 MB\nveli*Veli*2 MB\n".getBytes(StandardCharsets.UTF_16));
        open(Settings.READER_ITEM);
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
    }

    @Test
    public void downloadAllPagesStartsThePageDownloadService() {
        open(Settings.DOWNLOAD_HAT_ITEM);
        // Confirming the download-all dialog starts the page download service.
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(FenmevioInternationalDownloadHatService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void onlineTranslationIsDownloadedAndSelected() throws Exception {
        // an empty translation table shows its error
        open(Settings.MEAL_ITEM);
        // The error toast comes from background work, so the test polls for it rather than
        // asserting at once.
        await(() -> app.getString(R.string.error_accessing_database).equals(ShadowToast.getTextOfLatestToast()));

        String db = FenmevioApplication.settings.dataDirectory + "/db/fenmevio.sqlite";
        try (SQLiteDatabase sql = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READWRITE)) {
            // One local translation is added, so the dialog lists it beside the served ones.
            sql.execSQL("INSERT INTO mealler (dosya_adi, aciklamasi, dili, tablo_adi) VALUES ('tr.txt', 'Tr', 'Türkçe', 'tr')");
        }
        // The served list has an entry with the same file name as the local row and an English
        // one; with the local row, the dialog is expected to show 3 entries.
        ServicesTestContent.write(new File(content, "www.app-host.example/vers/mealler.txt"),
                "Türkçe,tr.txt,Tr,01-2020\nEnglish,en_x.txt,En X,01-2020\n".getBytes(StandardCharsets.UTF_16));
        ServicesTestContent.write(new File(content, "www.app-host.example/vers/en_x.txt"),
                "1*1.1*In the name\n2*1.2*Praise\n".getBytes(StandardCharsets.UTF_16));
        open(Settings.MEAL_ITEM);
        await(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() == 3);
        // Entry 2 is the English translation; picking it downloads en_x.txt, stores its lines as
        // table en_x and selects it in the background.
        pick(2);
        await(() -> "En X".equals(value(activity.findViewById(R.id.oplist), Settings.MEAL_ITEM)));
        assertEquals("en_x", FenmevioApplication.settings.mealKey);
        assertTrue(FenmevioApplication.settings.mealActive);
        DatabaseCopier copier = new DatabaseCopier(db);
        // The downloaded lines are stored by verse id, so 1.2 reads back Praise, and the mealler
        // row links en_x.txt to table en_x.
        try (Cursor ayet = copier.query("en_x", new String[]{"ana_metin"}, "tr_no=?", new String[]{"1.2"}, null, null, null, null);
             Cursor meal = copier.query("mealler", new String[]{"tablo_adi"}, "dosya_adi=?", new String[]{"en_x.txt"}, null, null, null, null)) {
            assertTrue(ayet.moveToFirst() && meal.moveToFirst());
            assertEquals("Praise", ayet.getString(0));
            assertEquals("en_x", meal.getString(0));
        }
        copier.close();
    }

    @Test
    public void aboutAndRateOpenTheirScreens() {
        open(Settings.ABOUT_ITEM);
        // The about row starts its screen, and the rate row starts GoToURL with the market link
        // and a backup link.
        assertEquals(AboutFenmevioInternational.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        open(Settings.RATE_ITEM);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoToURL.class.getName(), rate.getComponent().getClassName());
        assertEquals(app.getString(R.string.app_market_link), rate.getStringExtra("URL"));
        assertEquals(app.getString(R.string.app_link), rate.getStringExtra("BackupUrl"));
    }

    private void open(int position) {
        // setup() runs create, start and resume; idling then runs what the screen posted, such as
        // opening the dialog that goToPosition names.
        activity = Robolectric.buildActivity(Settings.class, new Intent(app, Settings.class).putExtra("goToPosition", position)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void choose(ListView list, int row, int which) {
        // The row index serves as both the position and the id of the click.
        list.performItemClick(null, row, row);
        pick(which);
    }

    private void pick(int which) {
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The item view is built from the adapter, so the click listener gets a real view.
        choices.performItemClick(choices.getAdapter().getView(which, null, choices), which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void button(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String value(ListView list, int row) {
        // Reads the value text of the row's ListItems.Item.
        return ((ListItems.Item) list.getItemAtPosition(row)).value;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Waits up to 20 seconds of real time, idling the main looper every 20 ms so results
        // posted back to it are run; the test fails on timeout.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
