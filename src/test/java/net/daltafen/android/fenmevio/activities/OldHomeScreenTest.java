/*
 * Drives the older home screen under Robolectric against either the real player service or a test
 * Client that records the Messages the screen sends. Setup serves a temporary folder as the remote
 * content, starts the app and stores page 50 as the last page, so each test opens at page 50.
 * launch registers the chosen binder before starting the activity and waits until the pager has
 * its adapter. The helpers then find pages by their pager tag, advance the main looper clock, and
 * read back the recorded messages and the shown dialogs.
 */
package net.daltafen.android.fenmevio.activities;

import static net.daltafen.android.fenmevio.ui.home.HomeTestSupport.encrypt;
import static net.daltafen.android.fenmevio.ui.home.HomeTestSupport.idleUntil;
import static net.daltafen.android.fenmevio.ui.home.HomeTestSupport.png;
import static net.daltafen.android.fenmevio.ui.home.HomeTestSupport.writePage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.di.AppModule;

import net.daltafen.android.fenmevio.AppStarter;
import net.daltafen.android.fenmevio.FenmevioApplication;
import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.model.AppColor;
import net.daltafen.android.fenmevio.services.FenmevioInternationalDownloadFenmevioService;
import net.daltafen.android.fenmevio.services.FenmevioInternationalDownloadHatService;
import net.daltafen.android.fenmevio.services.FenmevioInternationalMediaPlayerService;
import net.daltafen.android.fenmevio.services.ServicesTestContent;
import net.daltafen.android.fenmevio.services.ServicesTestContent.Client;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** The older home, opened as the older welcome opens it, bound to the player service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldHomeScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private CommonPrefs prefs;
    /**
     * Records the messages the screen sends when a test binds it in place of the player; the
     * replyTo of a recorded message is how tests send replies back to the screen.
     */
    private final Client service = new Client();
    /**
     * Set only when launch is given null; tests that bind the Client leave it null.
     */
    private FenmevioInternationalMediaPlayerService player;

    @Before
    public void startApp() throws Exception {
        ServicesTestContent.serve(folder.getRoot());
        AppStarter.start();
        prefs = new AppModule().provideCommonPrefs(app);
        // Every test opens at this page, which puts the pager at item 606 - 50 = 556.
        prefs.setLastActivePageNum(50);
    }

    @After
    public void stopServing() {
        ServicesTestContent.stopServing();
    }

    /** Opens the older home bound to the given player (the real player service when null). */
    private FenmevioPlayAndDisplay launch(Messenger player) throws Exception {
        Intent intent = new Intent(app, FenmevioInternationalMediaPlayerService.class);
        if (player == null) {
            this.player = Robolectric.buildService(FenmevioInternationalMediaPlayerService.class, intent).create().get();
        }
        IBinder binder = player != null ? player.getBinder() : this.player.onBind(intent);
        // The binder is registered before the activity is launched, so the screen's bind to the
        // player finds it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FenmevioInternationalMediaPlayerService.class), binder);
        FenmevioPlayAndDisplay home = AppStarter.launch(new Intent(app, FenmevioPlayAndDisplay.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Tests read pages through the adapter, so launch returns only once it is set.
        idleUntil(() -> ((ViewPager) home.findViewById(R.id.env_pager)).getAdapter() != null);
        return home;
    }

    private static Bitmap shown(FenmevioPlayAndDisplay home, int page) {
        // Pages run backwards on the pager, page p being item 606 - p, so page 50 has tag
        // FenmevioView556. Returns null while that item is not created or its image is not yet a
        // decoded bitmap.
        View item = home.findViewById(R.id.env_pager).findViewWithTag("FenmevioView" + (606 - page));
        Drawable drawable = item == null ? null : ((ImageView) item.findViewById(R.id.page_image)).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private static void idleFor(long millis) {
        // Moves the paused main looper's clock forward and runs whatever falls due, so delayed
        // posts such as the panel's hiding run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void pauseAndResume(FenmevioPlayAndDisplay home) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
    }

    private Bundle lastPlay() {
        // Data of the most recent what-2 message the Client recorded; if none has arrived, get
        // throws an index error.
        List<Message> plays = service.all(2);
        return plays.get(plays.size() - 1).getData();
    }

    private static List<String> messages() {
        List<String> texts = new ArrayList<>();
        // Collects message texts only from AlertDialogs, skipping other dialogs and dialogs
        // without a message view.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (dialog instanceof AlertDialog && message != null) {
                texts.add(message.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void opensAtTheLastPageDecodedFromItsFileFetchesAMissingOneAndHidesItsControls() throws Exception {
        // Page 50 is stored locally and page 51 exists only on the served host, so showing page 51
        // needs a download.
        writePage(50, encrypt(png(60, 90, Color.RED)));
        ServicesTestContent.write(new File(folder.getRoot(), "depo5.audio-host.example/fenmevioMobileStream/android/51.dat"),
                encrypt(png(40, 70, Color.BLUE)));
        FenmevioPlayAndDisplay home = launch(null);
        ViewPager pager = home.findViewById(R.id.env_pager);
        // 556 is 606 - 50, the stored last page.
        assertEquals(556, pager.getCurrentItem());
        idleUntil(() -> shown(home, 50) != null);
        assertEquals(Color.RED, shown(home, 50).getPixel(5, 5));
        View panel = home.findViewById(R.id.control_panel_horizontal);
        // The control panel hides after a delay; each check advances 100 ms until the panel turns
        // INVISIBLE.
        idleUntil(() -> {
            idleFor(100);
            return panel.getVisibility() == View.INVISIBLE;
        });

        // Item 555 is page 51, and selecting it saves 51 as the last page at once.
        pager.setCurrentItem(555, false);
        assertEquals(51, prefs.getLastActivePageNum());
        idleUntil(() -> shown(home, 51) != null);
        assertEquals(Color.BLUE, shown(home, 51).getPixel(5, 5));
        // A long press on the page asks for it again and shows the refreshing toast.
        pager.findViewWithTag("FenmevioViewPAge555").performLongClick();
        assertEquals(app.getString(R.string.refreshing_page), ShadowToast.getTextOfLatestToast());

        // a file that decodes to nothing is dropped
        File unreadable = writePage(52, new byte[]{1, 2, 3});
        // Item 554 is page 52; selecting it makes the screen read the three-byte file and delete
        // it, which happens in the background, so the test polls.
        pager.setCurrentItem(554, false);
        idleUntil(() -> !unreadable.exists());
        // the player's notification opens the older home that registered with it
        player.onStartCommand(new Intent(app, FenmevioInternationalMediaPlayerService.class), 0, 1);
        // The real player is bound here because launch was given null; once started, it posts a
        // foreground notification whose tap target is read.
        Notification playing = shadowOf(player).getLastForegroundNotification();
        assertEquals(FenmevioPlayAndDisplay.class.getName(),
                shadowOf(playing.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void controlsPlayRepeatGoToBookmarkAndOpenSettings() throws Exception {
        // With the Client bound, each control's request can be read back as a Message.
        FenmevioPlayAndDisplay home = launch(new Messenger(service));
        ViewPager pager = home.findViewById(R.id.env_pager);
        View panel = home.findViewById(R.id.control_panel_horizontal);
        panel.findViewById(R.id.play_pause_button).performClick();
        service.await(2, 2000);
        // The play button asks to play from the page shown, page 50, with playMode 1.
        assertEquals(1, lastPlay().getInt("playMode"));
        assertEquals(50, lastPlay().getInt("pageNum"));

        panel.findViewById(R.id.repeat_button).performClick();
        Dialog repeat = ShadowDialog.getLatestDialog();
        ((RadioButton) repeat.findViewById(R.id.repeat_sure_radio)).setChecked(true);
        ((NumberPicker) repeat.findViewById(R.id.repeat_start_ayet_picker)).setValue(5);
        ((NumberPicker) repeat.findViewById(R.id.repeat_end_ayet_picker)).setValue(10);
        repeat.findViewById(R.id.repeat_ok).performClick();
        // Waits for a play request with playMode 3 rather than for any play request, since the
        // earlier play message is still recorded.
        service.await(m -> m.what == 2 && m.getData().getInt("playMode") == 3, 2000);
        assertEquals(2, lastPlay().getInt("selectedSure"));
        assertEquals(10, lastPlay().getInt("endAyet"));
        // The repeat starts at page 3, and the pager moves to item 606 - 3 = 603.
        assertEquals(3, lastPlay().getInt("startPage"));
        assertEquals(603, pager.getCurrentItem());

        panel.findViewById(R.id.goto_section_button).performClick();
        Dialog section = ShadowDialog.getLatestDialog();
        ((NumberPicker) section.findViewById(R.id.picker_first)).setValue(114 + 2);
        section.findViewById(R.id.btn_ok).performClick();
        // The section chosen yields ayetId 2.253 on page 43, which is item 563.
        service.await(m -> m.what == 2 && "2.253".equals(m.getData().getString("ayetId")), 2000);
        assertEquals(606 - 43, pager.getCurrentItem());

        panel.findViewById(R.id.bookmarks_button).performClick();
        Dialog bookmarks = ShadowDialog.getLatestDialog();
        // Adds the current place as a bookmark, which the list shows later.
        bookmarks.findViewById(R.id.add1).performClick();
        bookmarks.findViewById(R.id.cancel).performClick();

        panel.findViewById(R.id.goto_ayet_button).performClick();
        Dialog ayet = ShadowDialog.getLatestDialog();
        ((NumberPicker) ayet.findViewById(R.id.picker_first)).setValue(1);
        ((NumberPicker) ayet.findViewById(R.id.picker_second)).setValue(5);
        ayet.findViewById(R.id.btn_ok).performClick();
        // Picker values 1 and 5 give ayetId 2.5, on page 3.
        service.await(m -> m.what == 2 && "2.5".equals(m.getData().getString("ayetId")), 2000);
        assertEquals(603, pager.getCurrentItem());

        panel.findViewById(R.id.bookmarks_button).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        // The bookmark list loads after the dialog opens, so the test waits for its single row.
        idleUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        idleFor(100);
        // Opening the bookmark returns to page 43 and plays from 2.253, where it was added.
        assertEquals(606 - 43, pager.getCurrentItem());
        assertEquals("2.253", lastPlay().getString("ayetId"));

        panel.findViewById(R.id.settings_button).performClick();
        assertEquals(Settings.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        panel.findViewById(R.id.activate_deactivate_meal_button).performClick();
        // The translation button opens the same settings screen, pointed at its translation row
        // through goToPosition.
        assertEquals(Settings.MEAL_ITEM, shadowOf(app).getNextStartedActivity().getIntExtra("goToPosition", -1));

        // Counts the what-8 messages first, so that only the one sent by the toggle is checked.
        int stops = service.all(8).size();
        panel.findViewById(R.id.activate_deactivate_fenmevio_button).performClick();
        assertFalse(FenmevioApplication.settings.cursorFollowMode);
        // Turning off cursor follow mode disables play, shows a toast and, once the looper runs,
        // sends one more what-8 message.
        assertFalse(panel.findViewById(R.id.play_pause_button).isEnabled());
        assertEquals(app.getString(R.string.cursor_follow_mode_disabled), ShadowToast.getTextOfLatestToast());
        idleFor(100);
        assertEquals(stops + 1, service.all(8).size());
    }

    @Test
    public void playerRepliesShowTranslationCursorProgressAndTurnThePage() throws Exception {
        writePage(50, encrypt(png(60, 90, Color.RED)));
        // Copies the bundled database and adds a translation table with one verse, 2.255, for the
        // popup to read.
        File db = new File(app.getFilesDir(), "db/fenmevio.sqlite");
        DatabaseCopier.copyDatabase(db.getParent(), db.getName(), app.getAssets());
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        sql.execSQL("CREATE TABLE tr_test (tr_no TEXT, ana_metin TEXT)");
        sql.execSQL("INSERT INTO tr_test VALUES ('2.255', 'Meal text')");
        sql.close();
        FenmevioApplication.settings.setMeal("tr_test", "Test");
        FenmevioApplication.settings.setMealActive(true);
        // With keep-awake on, the screen holds a wake lock once launched.
        prefs.setAwakeWhileRunningApp(true);
        FenmevioPlayAndDisplay home = launch(new Messenger(service));
        ViewPager pager = home.findViewById(R.id.env_pager);
        idleUntil(() -> shown(home, 50) != null);
        // The first what-1 message carries the screen's reply Messenger; the rest of the test
        // sends the player's replies through it.
        Messenger screen = service.await(1, 2000).replyTo;
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // a double tap plays from the tapped point, in page image pixels
        View image = pager.findViewWithTag("FenmevioView556").findViewById(R.id.page_image);
        long t = SystemClock.uptimeMillis();
        // A down, an up 50 ms later and a second down at 100 ms make the double tap, which is
        // recognised on the second down.
        for (MotionEvent event : new MotionEvent[]{MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 45, 0),
                MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 30, 45, 0),
                MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 30, 45, 0)}) {
            image.dispatchTouchEvent(event);
        }
        service.await(2, 2000);
        // The tap x is scaled from view pixels to the 60-pixel-wide page image: on a view 600
        // pixels wide, 30 becomes round(30 * 60 / 600) = 3.
        assertEquals(Math.round(30f * 60 / image.getWidth()), lastPlay().getInt("x"));

        // on rotation the page is decoded again for the new width
        Bitmap before = shown(home, 50);
        Configuration land = new Configuration(home.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Rotation decodes the page again, so the shown bitmap is a new object.
        home.onConfigurationChanged(land);
        assertNotSame(before, shown(home, 50));

        Bundle ayet = new Bundle();
        ayet.putString("ayetId", "2.255");
        Message playing = Message.obtain(null, 8388608);
        playing.setData(ayet);
        // A reply naming verse 2.255 makes the screen show the translation popup with the header
        // and the text from tr_test.
        screen.send(playing);
        idleFor(100);
        View meal = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("Al-Baqara - 255, Test", ((TextView) meal.findViewById(R.id.ayet_meal_header)).getText().toString());
        assertEquals("Meal text", ((TextView) meal.findViewById(R.id.ayet_meal_textview)).getText().toString());
        // Closing the popup with this button also turns off showing translations in the stored
        // preferences.
        meal.findViewById(R.id.show_off_meal_button).performClick();
        assertFalse(prefs.getShowMeal());

        Bundle rect = new Bundle();
        rect.putInt("right", 60);
        rect.putInt("bottom", 90);
        Message bounds = Message.obtain(null, 256);
        bounds.setData(rect);
        // The page bounds are sent before the cursor position, and the cursor then shows in a
        // popup of its own.
        screen.send(bounds);
        screen.send(Message.obtain(null, 128, 30, 40));
        idleFor(100);
        PopupWindow cursor = shadowOf(app).getLatestPopupWindow();
        assertNotSame(meal, cursor.getContentView());
        assertTrue(cursor.isShowing());

        screen.send(Message.obtain(null, 32768, 100, 40));
        idleFor(100);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The dialog shows 40, the second argument of the message sent.
        assertEquals(40, progress.getProgress());
        screen.send(Message.obtain(null, 65536, 50, 0));
        idleFor(100);
        // The next reply closes the progress dialog.
        assertFalse(progress.isShowing());
        screen.send(Message.obtain(null, 8192));
        idleFor(100);
        // A message with no arguments ends in the network failure toast.
        assertEquals(app.getString(R.string.network_faiulre), ShadowToast.getTextOfLatestToast());

        int stops = service.all(8).size();
        // A reply with arg1 60 turns the pager to page 60, item 546, and sends no what-8 message
        // back.
        screen.send(Message.obtain(null, 512, 60, 0));
        idleFor(100);
        assertEquals(606 - 60, pager.getCurrentItem());
        assertEquals(stops, service.all(8).size());
        // a background colour and a page saved elsewhere are shown on resume
        Drawable background = pager.findViewWithTag("FenmevioView546").getBackground();
        // Item 546 is the page 60 shown since the previous reply. Background and last page changes
        // made through CommonPrefs take effect on the next resume.
        prefs.setBackgroundColor(AppColor.BROWN);
        pauseAndResume(home);
        assertNotSame(background, pager.findViewWithTag("FenmevioView546").getBackground());
        // and switching back to the first colour gives a background that can still be drawn
        prefs.setBackgroundColor(AppColor.WHITE);
        pauseAndResume(home);
        // After switching back, the background's bitmap must not be recycled, so the page can
        // still be drawn.
        assertFalse(((BitmapDrawable) pager.findViewWithTag("FenmevioView546").getBackground()).getBitmap().isRecycled());
        prefs.setLastActivePageNum(70);
        pauseAndResume(home);
        // The 70 saved elsewhere gives item 606 - 70 = 536 after resume.
        assertEquals(606 - 70, pager.getCurrentItem());
    }

    @Test
    public void showsNoticesOnceOpensTheUpdateLinkAndExitsOnBackTwice() throws Exception {
        // The update list is UTF-16 text with one notice per line as number*link*text; the test
        // expects the notice numbered 3 to show and to be remembered.
        ServicesTestContent.write(new File(folder.getRoot(), "www.app-host.example/programlar2015/updates.txt"),
                "1*http://old*Seen\n3*http://www.app-host.example/news.html*Hello\n".getBytes(StandardCharsets.UTF_16));
        FenmevioPlayAndDisplay home = launch(new Messenger(service));
        // The version 5 and 6 notes show on the first open, and their flags are cleared so they
        // show only once.
        assertTrue(messages().contains(app.getString(R.string.version_5_update_info)));
        assertTrue(messages().contains(app.getString(R.string.version_6_update_info)));
        assertFalse(prefs.getShowVersion5Intro() || prefs.getShowVersion6Intro());
        idleUntil(() -> messages().contains("Hello"));
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, prefs.getLastShownUpdate());
        // The positive button opens the notice's link through GoToURL.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(GoToURL.class.getName(), link.getComponent().getClassName());
        assertEquals("http://www.app-host.example/news.html", link.getStringExtra("URL"));

        // The first back only warns with a toast; the second asks for confirmation.
        home.onBackPressed();
        assertEquals(app.getString(R.string.double_back_button_to_exit), ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertTrue(home.isFinishing());
        // Exiting sends at least one what-8 message and stops the page download service, then the
        // other download service.
        assertFalse(service.all(8).isEmpty());
        assertEquals(FenmevioInternationalDownloadHatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(FenmevioInternationalDownloadFenmevioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
