/*
 * Drives the home screen, FenmevioPlayAndDisplay, in Robolectric with native graphics, while pages
 * 12 and 13 are served through a local proxy. Tests launch it with HomeTestSupport.launchHome,
 * passing a link intent, a Messenger and a callback. When the Messenger wraps the Client, every
 * request home sends to the player is recorded, and the first what-1 message carries home's own
 * Messenger, which a test then uses to send player replies. A pager position and its page are tied
 * by position = 606 - page. Most checks first advance the main looper with idleFor or idleUntil,
 * then read views, prefs, toasts or broadcasts.
 */
package net.daltafen.android.fenmevio.ui.home;

import static net.daltafen.android.fenmevio.ui.home.HomeTestSupport.encrypt;
import static net.daltafen.android.fenmevio.ui.home.HomeTestSupport.idleUntil;
import static net.daltafen.android.fenmevio.ui.home.HomeTestSupport.launchHome;
import static net.daltafen.android.fenmevio.ui.home.HomeTestSupport.png;
import static net.daltafen.android.fenmevio.ui.home.HomeTestSupport.writePage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.WrappedDrawable;
import androidx.fragment.app.DialogFragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.di.AppModule;
import app.meal.ui.MealPickerFragment;
import viewmodel.HomeViewModel;
import app.ui.settings.PlaybackSpeedFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import net.daltafen.android.fenmevio.AppStarter;
import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.model.AppColor;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.model.AyetMeal;
import net.daltafen.android.fenmevio.model.Meal;
import net.daltafen.android.fenmevio.model.New;
import net.daltafen.android.fenmevio.model.deeplink.DeeplinkData;
import net.daltafen.android.fenmevio.model.deeplink.GoToAyetDeeplinkData;
import net.daltafen.android.fenmevio.model.deeplink.PlayAyetDeeplinkData;
import net.daltafen.android.fenmevio.model.deeplink.PlayPageDeeplinkData;
import net.daltafen.android.fenmevio.services.FenmevioInternationalDownloadFenmevioService;
import net.daltafen.android.fenmevio.services.ServicesTestContent;
import net.daltafen.android.fenmevio.services.ServicesTestContent.Client;
import net.daltafen.android.fenmevio.widget.CursorImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private CommonPrefs prefs;
    /**
     * Takes the player's side when wrapped in a Messenger and passed to launchHome; its list fills
     * only when the main looper runs, through await, idleFor or idle.
     */
    private final Client service = new Client();

    @Before
    public void startApp() throws Exception {
        ServicesTestContent.serve(folder.getRoot(), 12, 13);
        AppStarter.start();
        prefs = new AppModule().provideCommonPrefs(app);
        prefs.setOnboardingCompleted();
    }

    @After
    public void stopServing() {
        // launchHome can leave a started player in this static; destroying and clearing it keeps
        // that player from running into the next test.
        if (HomeTestSupport.playerService != null) {
            HomeTestSupport.playerService.destroy();
            HomeTestSupport.playerService = null;
        }
        ServicesTestContent.stopServing();
    }

    private void serveHat(int page, byte[] bytes) throws Exception {
        // Writes into the folder the local server reads from, replacing the page file that serve
        // created or adding a new one.
        ServicesTestContent.write(new File(folder.getRoot(), "depo5.audio-host.example/fenmevioMobileStream/android/" + page + ".dat"), bytes);
    }

    private static Bitmap shown(FenmevioPlayAndDisplay home, int page) {
        // Page 50 sits at position 556, tagged FenmevioView556; the result stays null until that
        // page is laid out and holds a bitmap.
        View item = home.findViewById(R.id.default_pager).findViewWithTag("FenmevioView" + (606 - page));
        Drawable drawable = item == null ? null : ((CursorImageView) item.findViewById(R.id.cursor_image)).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private static int icon(FloatingActionButton fab) {
        Drawable icon = fab.getDrawable();
        // The button can hold its icon inside a wrapper, which would hide the resource id that the
        // drawable was created from.
        if (icon instanceof WrappedDrawable) {
            icon = ((WrappedDrawable) icon).getWrappedDrawable();
        }
        return shadowOf(icon).getCreatedFromResId();
    }

    private static void idleFor(long millis) {
        // Moves the main looper's clock forward and runs the tasks that fall due in that span, so
        // delays such as 400 ms can pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static DialogFragment dialog(FenmevioPlayAndDisplay home, String tag) {
        // Commits pending fragment transactions first, so a dialog that was just shown can be
        // found; the result is null when no fragment has the tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void menu(FenmevioPlayAndDisplay home, int item) {
        home.findViewById(R.id.action_play_overflow).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the chosen item, in place of a tap on the
        // shown menu.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /** The link as the manifest's intent filter routes it. */
    private Intent link(DeeplinkData data) {
        // The package manager resolves the VIEW intent to the activity the manifest's filter
        // names, and the intent is made explicit for that activity, as the system would route it.
        Intent link = new Intent(Intent.ACTION_VIEW, data.toUri()).setPackage(app.getPackageName());
        ActivityInfo splash = app.getPackageManager().resolveActivity(link, 0).activityInfo;
        return link.setClassName(splash.packageName, splash.name);
    }

    private boolean playing(int page) {
        // Matches any playing-started broadcast for the page; unlike the service test, it does not
        // check the package.
        String text = app.getString(R.string.playing_page) + " " + page;
        // a copy, as the player's thread adds to the list while it is read
        return new ArrayList<>(shadowOf(app).getBroadcastIntents()).stream().anyMatch(i -> i != null
                && text.equals(i.getStringExtra("playingMessage"))
                && "net.daltafen.android.fenmevio.ACTION_PLAYING_STARTED".equals(i.getAction()));
    }

    private Message lastPlayRequest() {
        // Throws when home has sent no what-2 request yet; it reads the list without running the
        // looper.
        List<Message> requests = service.all(2);
        return requests.get(requests.size() - 1);
    }

    @Test
    public void pagesOpenAtTheLastPageDecodedFromTheirFilesAndAMissingOneIsFetched() throws Exception {
        // Page 50 exists only on the device, as a red 60x90 image, and page 51 only on the server,
        // as a blue 40x70 one.
        prefs.setLastActivePageNum(50);
        writePage(50, encrypt(png(60, 90, Color.RED)));
        serveHat(51, encrypt(png(40, 70, Color.BLUE)));

        FenmevioPlayAndDisplay home = launchHome(null, null, null);
        ViewPager pager = home.findViewById(R.id.default_pager);
        // 606 - 50 = 556.
        assertEquals(556, pager.getCurrentItem());
        idleUntil(() -> shown(home, 50) != null);
        // A width of 60 shows that the local file was decoded, not a server copy.
        assertEquals(60, shown(home, 50).getWidth());
        assertEquals(Color.RED, shown(home, 50).getPixel(5, 5));
        idleFor(400);
        // Once 400 ms have passed, the view tagged FenmevioViewPAge556 must be hidden.
        assertEquals(View.GONE, pager.findViewWithTag("FenmevioViewPAge556").getVisibility());
        // even and odd positions get the two sides' backgrounds
        Drawable even = pager.findViewWithTag("FenmevioView556").getBackground();
        assertTrue(even instanceof BitmapDrawable);
        // Neighbouring positions 556 and 555 must not share one background drawable.
        assertNotSame(even, pager.findViewWithTag("FenmevioView555").getBackground());
        // a colour change and back leaves backgrounds that can still be drawn
        prefs.setBackgroundColor(AppColor.BROWN);
        // The colour pref is changed between pauses, so each resume meets a new colour; after
        // brown and back to white, the shown background's bitmap must not have been recycled.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        prefs.setBackgroundColor(AppColor.WHITE);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertFalse(((BitmapDrawable) pager.findViewWithTag("FenmevioView556").getBackground()).getBitmap().isRecycled());

        // Position 555 is page 51; the last active page must be saved at once, before any idling,
        // while the image arrives later from the server.
        pager.setCurrentItem(555, false);
        assertEquals(51, prefs.getLastActivePageNum());
        idleUntil(() -> shown(home, 51) != null);
        assertEquals(Color.BLUE, shown(home, 51).getPixel(5, 5));
    }

    @Test
    public void unreadablePageFilesFallBackOnPage111AndAreDroppedElsewhere() throws Exception {
        prefs.setLastActivePageNum(111);
        File page111 = new HomeViewModel(app).getHatFile(111);
        File page112 = new HomeViewModel(app).getHatFile(112);
        // The callback writes three bytes into both page files, too short to be a page image.
        FenmevioPlayAndDisplay home = launchHome(null, new Messenger(service), () -> {
            try {
                ServicesTestContent.write(page111, new byte[]{1, 2, 3});
                ServicesTestContent.write(page112, new byte[]{1, 2, 3});
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        // Gives real time to work on other threads before the looper's due tasks are run.
        Thread.sleep(1000);
        idleFor(500);
        // page 111 falls back to the bundled page: its file is kept and nothing is reported
        assertTrue(page111.exists());
        assertNull(ShadowToast.getTextOfLatestToast());

        ((ViewPager) home.findViewById(R.id.default_pager)).setCurrentItem(606 - 112, false);
        // 606 - 112 = 494; page 112's unreadable file is expected to be deleted, while page 111's
        // was kept.
        idleUntil(() -> !page112.exists());
    }

    @Test
    public void reloadConfirmedDownloadsTheShownPageAgain() throws Exception {
        prefs.setLastActivePageNum(50);
        writePage(50, encrypt(png(60, 90, Color.RED)));
        // Both copies are of page 50, red and 60 wide on the device and blue and 40 wide on the
        // server, so the width tells which one is shown.
        serveHat(50, encrypt(png(40, 70, Color.BLUE)));
        FenmevioPlayAndDisplay home = launchHome(null, null, null);
        idleUntil(() -> shown(home, 50) != null);
        idleFor(400);

        home.findViewById(R.id.action_play_reload).performClick();
        AlertDialog confirm = (AlertDialog) dialog(home, "dialog_tag_confirmation_reload_page").getDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Width 40 means the server copy replaced the local one after the confirmation.
        idleUntil(() -> shown(home, 50) != null && shown(home, 50).getWidth() == 40);
    }

    @Test
    public void menuGoesToAPageAVerseAndPlaysAJuz() throws Exception {
        FenmevioPlayAndDisplay home = launchHome(null, new Messenger(service), null);
        ViewPager pager = home.findViewById(R.id.default_pager);
        idleFor(400);

        menu(home, R.id.action_play_bookmarks);
        // The bookmarks item opens the go-to-page picker.
        View pagePicker = dialog(home, "dialog_tag_go_to_page").requireView();
        ((NumberPicker) pagePicker.findViewById(R.id.picker_first)).setValue(300);
        pagePicker.findViewById(R.id.btn_ok).performClick();
        // Gives home up to 2 s to send the play request that goes with the jump.
        service.await(2, 2000);
        // Picker value 300 lands on position 306, that is page 300, and the request asks for ayet
        // 18.46 with the pause-after-cursor flag set.
        assertEquals(306, pager.getCurrentItem());
        assertEquals("18.46", lastPlayRequest().getData().getString("ayetId"));
        assertTrue(lastPlayRequest().getData().getBoolean("isPauseAfterCursorSend"));

        menu(home, R.id.action_play_ayah_select);
        View versePicker = dialog(home, "dialog_tag_go_to_ayet").requireView();
        ((NumberPicker) versePicker.findViewById(R.id.picker_first)).setValue(1);
        ((NumberPicker) versePicker.findViewById(R.id.picker_second)).setValue(5);
        versePicker.findViewById(R.id.btn_ok).performClick();
        idleFor(100);
        // Picker values 1 and 5 give page 3 (position 603) and ayet 2.5.
        assertEquals(606 - 3, pager.getCurrentItem());
        assertEquals("2.5", lastPlayRequest().getData().getString("ayetId"));

        menu(home, R.id.action_play_rukhus);
        View cuzPicker = dialog(home, "dialog_tag_select_cuz").requireView();
        NumberPicker cuz = cuzPicker.findViewById(R.id.picker_first);
        // The juz picker starts at 1; choosing 3 gives page 43 (position 563) and ayet 2.253, this
        // time without the pause flag.
        assertEquals(1, cuz.getValue());
        cuz.setValue(3);
        cuzPicker.findViewById(R.id.btn_ok).performClick();
        idleFor(100);
        assertEquals(606 - 43, pager.getCurrentItem());
        assertEquals("2.253", lastPlayRequest().getData().getString("ayetId"));
        assertFalse(lastPlayRequest().getData().getBoolean("isPauseAfterCursorSend"));

        // the speed sheet's confirmation reaches the player
        home.findViewById(R.id.action_play_play).performClick();
        // The play button opens the speed sheet, and its OK must send what 268435456 to the
        // player.
        dialog(home, PlaybackSpeedFragment.class.getName()).requireView().findViewById(R.id.btn_ok).performClick();
        assertNotNull(service.await(268435456, 2000));
    }

    @Test
    public void playerRepliesSetThePlayButtonRepeatStatusAndCursor() throws Exception {
        prefs.setLastActivePageNum(50);
        writePage(50, encrypt(png(60, 90, Color.RED)));
        FenmevioPlayAndDisplay home = launchHome(null, new Messenger(service), null);
        idleUntil(() -> shown(home, 50) != null);
        // replyTo of home's first what-1 message is home's own Messenger; sending to it plays the
        // part of the player.
        Messenger screen = service.await(1, 2000).replyTo;
        FloatingActionButton fab = home.findViewById(R.id.fab);

        // An ayet reply at repeat 2 of 3 must switch the button to the play-to-pause icon, set its
        // alpha to 0 and show the repeat toast with 2 and 3.
        Bundle ayet = new Bundle();
        ayet.putString("ayetId", "3.1");
        ayet.putInt("currentRepeat", 2);
        ayet.putInt("repeatCount", 3);
        Message playing = Message.obtain(null, 8388608);
        playing.setData(ayet);
        screen.send(playing);
        idleFor(400);
        assertEquals(R.drawable.ic_play_to_pause, icon(fab));
        assertEquals(0f, fab.getAlpha(), 0f);
        assertEquals(app.getString(R.string.toast_repeat_info, 2, 3), ShadowToast.getTextOfLatestToast());

        // A 60 by 90 rect, the size of page 50's image, followed by what 128 at 30, 40; the
        // cursor's scaled Y must be 40 times its Y scale, within one.
        Bundle rect = new Bundle();
        rect.putInt("right", 60);
        rect.putInt("bottom", 90);
        Message coordinates = Message.obtain(null, 256);
        coordinates.setData(rect);
        screen.send(coordinates);
        screen.send(Message.obtain(null, 128, 30, 40));
        idleFor(100);
        CursorImageView cursor = home.findViewById(R.id.default_pager).findViewWithTag("FenmevioView556").findViewById(R.id.cursor_image);
        assertEquals(Math.round(40 * cursor.getCursorScaleY()), cursor.getCursorPositionYScaled(), 1);

        // What 4096 with the last repeat reached, 3 of 3, must bring back the pause-to-play icon
        // at full alpha and show the end toast.
        Bundle end = new Bundle();
        end.putInt("currentRepeat", 3);
        end.putInt("repeatCount", 3);
        Message stopped = Message.obtain(null, 4096);
        stopped.setData(end);
        screen.send(stopped);
        idleFor(400);
        assertEquals(R.drawable.ic_pause_to_play, icon(fab));
        assertEquals(1f, fab.getAlpha(), 0f);
        assertEquals(app.getString(R.string.toast_repeat_end), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void translationPopupKeepsItsToggleStepsAcrossSurasZoomsInRangeAndCloses() throws Exception {
        prefs.setLastActivePageNum(3);
        // Translations shown at font 38; the callback adds a translation with texts for 1.7 and
        // 2.1 and selects it.
        prefs.setShowMeal(true);
        prefs.setMealFont(38);
        FenmevioPlayAndDisplay home = launchHome(null, new Messenger(service), () -> HomeTestSupport.withDatabase(db -> {
            Meal meal = new Meal("tr.txt", "tr", "Meal", 0);
            meal.id = db.mealDao().insertMeal(meal);
            db.mealDao().insertAyetMeal(new AyetMeal(meal.id, "1.7", "t1.7"));
            db.mealDao().insertAyetMeal(new AyetMeal(meal.id, "2.1", "t2.1"));
            prefs.setSelectedMeal(meal);
        }));
        idleFor(400);
        assertTrue(prefs.getShowMeal());

        // Show starts on, so the first click turns it off and the second opens the popup.
        home.findViewById(R.id.action_play_meal).performClick();
        assertFalse(prefs.getShowMeal());
        home.findViewById(R.id.action_play_meal).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View content = popup.getContentView();
        TextView title = content.findViewById(R.id.popupTitle);
        TextView text = content.findViewById(R.id.popupText);
        assertTrue(popup.isShowing());
        // Page 3's popup opens at 2.1; Previous goes back across the sura boundary to 1.7, and
        // Next returns to 2.1.
        assertEquals("Al-Baqara - 1, Meal", title.getText().toString());
        assertEquals("t2.1", text.getText().toString());

        content.findViewById(R.id.popupPrevious).performClick();
        assertEquals("Al-Fatiha - 7, Meal", title.getText().toString());
        assertEquals("t1.7", text.getText().toString());
        content.findViewById(R.id.popupNext).performClick();
        assertEquals("t2.1", text.getText().toString());

        content.findViewById(R.id.popupZoomIn).performClick();
        content.findViewById(R.id.popupZoomIn).performClick();
        // Two zoom-ins take 38 to 40, one step per click, and the popup text must then measure 40
        // sp.
        assertEquals(40, prefs.getMealFont());
        assertEquals(40f, text.getTextSize() / app.getResources().getDisplayMetrics().scaledDensity, 0.01f);

        // Closing must hide the popup and leave translations off.
        content.findViewById(R.id.popupClose).performClick();
        assertFalse(popup.isShowing());
        assertFalse(prefs.getShowMeal());
    }

    @Test
    public void withNoTranslationTheToggleOpensThePickerWhoseChoiceTurnsTheDisplayOn() throws Exception {
        FenmevioPlayAndDisplay home = launchHome(null, new Messenger(service), null);
        idleFor(400);
        // With no translation selected, the toggle opens the picker and leaves show off.
        home.findViewById(R.id.action_play_meal).performClick();
        MealPickerFragment picker = (MealPickerFragment) dialog(home, MealPickerFragment.class.getName());
        assertFalse(prefs.getShowMeal());

        HomeTestSupport.withDatabase(db -> {
            Meal meal = new Meal("tr.txt", "tr", "Meal", 0);
            meal.id = db.mealDao().insertMeal(meal);
            db.mealDao().insertAyetMeal(new AyetMeal(meal.id, "1.1", "t1.1"));
            prefs.setSelectedMeal(meal);
        });
        // Once a translation is selected, calling the picker's callback directly, in place of a
        // tap, must turn show on and give the toggle its filled icon.
        picker.callback.onApply();
        assertTrue(prefs.getShowMeal());
        assertEquals(R.drawable.ic_turned_in_filled,
                shadowOf(((ImageView) home.findViewById(R.id.action_play_meal)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void unseenNewsIsShownOnceAndItsLinkOpens() throws Exception {
        // The callback stores a single news item that has not been notified.
        FenmevioPlayAndDisplay home = launchHome(null, new Messenger(service), () -> HomeTestSupport.withDatabase(db ->
                db.newsDao().insertNew(new New("http://www.app-host.example/programlar2015/news.html", "Hello", false))));
        AlertDialog news = (AlertDialog) dialog(home, "dialog_tag_news").getDialog();
        assertEquals("Hello", ((TextView) news.findViewById(android.R.id.message)).getText().toString());
        // The positive button must open the news link in a VIEW intent and mark the item, so the
        // query for unnotified news then returns null.
        news.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.app-host.example/programlar2015/news.html", view.getDataString());
        HomeTestSupport.withDatabase(db -> assertNull(db.newsDao().getNotNotifiedNew()));

        // A second launch finds nothing unseen and must show no news dialog.
        FenmevioPlayAndDisplay again = AppStarter.launch(new Intent(app, FenmevioPlayAndDisplay.class));
        assertNull(dialog(again, "dialog_tag_news"));
    }

    @Test
    public void deeplinksGoToTheirVerseOrPlayTheirPageOnce() throws Exception {
        // Aimed at the splash class, as the link filter routes it; it must land on page 43 and
        // leave no link pending.
        Intent link = new Intent(Intent.ACTION_VIEW, new GoToAyetDeeplinkData(255, 2).toUri())
                .setClassName(app, "net.daltafen.android.fenmevio.ui.splash.SplashActivity");
        FenmevioPlayAndDisplay home = launchHome(link, new Messenger(service), null);
        assertEquals(606 - 43, ((ViewPager) home.findViewById(R.id.default_pager)).getCurrentItem());
        assertFalse(home.deeplinkPresenter.hasDeeplink());

        // A play-page link for page 51 handed straight to the presenter; the pause and resume that
        // follow must send exactly one play request, for 3.1, without the pause flag.
        home.deeplinkPresenter.handleIntent(new Intent(Intent.ACTION_VIEW, new PlayPageDeeplinkData(51).toUri()));
        int sent = service.all(2).size();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        idleFor(100);
        assertEquals(sent + 1, service.all(2).size());
        assertEquals("3.1", lastPlayRequest().getData().getString("ayetId"));
        assertFalse(lastPlayRequest().getData().getBoolean("isPauseAfterCursorSend"));
    }

    @Test
    public void playLinkPlaysItsPageWhenTheAppWasStopped() throws Exception {
        // A cold launch from a play link with no Messenger given; page 12's playing broadcast must
        // follow.
        launchHome(link(new PlayPageDeeplinkData(12)), null, null);
        idleUntil(() -> playing(12));
    }

    @Test
    public void playLinkPlaysItsAyetInTheRunningApp() throws Exception {
        launchHome(null, null, null);
        // A second launch on top of the running home, using the player Messenger kept in
        // HomeTestSupport; this ayet link must lead to page 12 playing.
        launchHome(link(new PlayAyetDeeplinkData(70, 2)), HomeTestSupport.player, null);
        idleUntil(() -> playing(12));
    }

    @Test
    public void fromTheLauncherPlayThenExitKeepingItPlayingLeavesTheApp() throws Exception {
        prefs.setLastActivePageNum(12);
        FenmevioPlayAndDisplay home = launchHome(null, null, null);
        // The button plays page 12; the first back press precedes a second that opens the exit
        // dialog, whose positive button must finish home.
        home.findViewById(R.id.fab).performClick();
        idleUntil(() -> playing(12));
        home.onBackPressed();
        home.onBackPressed();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertTrue(home.isFinishing());
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        // the splash under home is not kept, so the app is left; the player goes on to the next page
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A set bit means the launch activity leaves no entry in the back stack.
        assertTrue((app.getPackageManager().resolveActivity(launcher, 0).activityInfo.flags & ActivityInfo.FLAG_NO_HISTORY) != 0);
        idleUntil(() -> playing(13));
    }

    @Test
    public void backTwiceAsksAndExitStopsPlaybackAndDownloads() throws Exception {
        FenmevioPlayAndDisplay home = launchHome(null, new Messenger(service), null);
        // The first back press only shows the double-press toast; the second opens the exit
        // dialog.
        home.onBackPressed();
        assertEquals(app.getString(R.string.toast_double_press_exit), ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        android.app.AlertDialog exit = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button must finish home, send what 8 to the player and stop the download
        // service.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(100);
        assertTrue(home.isFinishing());
        assertFalse(service.all(8).isEmpty());
        assertEquals(FenmevioInternationalDownloadFenmevioService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
