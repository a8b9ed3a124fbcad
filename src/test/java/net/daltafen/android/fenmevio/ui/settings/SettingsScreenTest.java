/*
 * Opens SettingsActivity under Robolectric and checks its rows. The switches must save to
 * CommonPrefs, the subtitles must show current values, and the rows must open activities or
 * sheets; the test also covers how the screen returns to home. Rows are found by title: position
 * binds each adapter position into a fresh view holder and compares its title text, so lookups do
 * not depend on which rows the RecyclerView has laid out. row then binds the found position once
 * more. open builds the activity and waits for the list to contain the About row. reload pauses
 * and resumes the same activity so the list reflects prefs changed meanwhile. await polls the main
 * looper against a ten-second deadline.
 */
package net.daltafen.android.fenmevio.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import app.di.AppModule;
import app.meal.ui.FontSizeFragment;
import app.meal.ui.MealPickerFragment;
import app.ui.cursor.CursorColorFragment;
import app.ui.cursor.CursorSizeFragment;
import app.ui.settings.PlaybackSpeedFragment;
import app.ui.settings.ReciterSelectionFragment;
import language.LanguageFragment;

import net.daltafen.android.fenmevio.AppStarter;
import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.model.Language;
import net.daltafen.android.fenmevio.model.Meal;
import net.daltafen.android.fenmevio.ui.about.AboutActivity;
import net.daltafen.android.fenmevio.ui.home.FenmevioPlayAndDisplay;
import net.daltafen.android.fenmevio.ui.manage_content.BatchDownloadActivity;
import net.daltafen.android.fenmevio.ui.onboarding.OnboardingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    private Application app;
    private CommonPrefs prefs;
    /**
     * Kept so reload can pause and resume the same activity instance that open built.
     */
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;
    /**
     * The settings list of the activity built by the latest open call.
     */
    private RecyclerView list;

    /**
     * AppStarter runs before the prefs object is built from the application.
     */
    @Before
    public void setUp() {
        AppStarter.start();
        app = RuntimeEnvironment.getApplication();
        prefs = new AppModule().provideCommonPrefs(app);
    }

    @Test
    public void switchesSaveTheirSettings() {
        // All four prefs are set off before opening, so each switch must start unchecked.
        prefs.setContinuousFenmevio(false);
        prefs.setShowCursor(false);
        prefs.setAwakeWhileRunningApp(false);
        prefs.setNotifyFromUpdates(false);
        open();
        // Maps each row's title resource to the pref getter it should write; the LinkedHashMap
        // keeps the rows in insertion order.
        Map<Integer, Supplier<Boolean>> switches = new LinkedHashMap<>();
        switches.put(R.string.settings_reciter_continues, prefs::getContinuousFenmevio);
        switches.put(R.string.settings_cursor_active, prefs::getShowCursor);
        switches.put(R.string.settings_keep_awake, prefs::getAwakeWhileRunningApp);
        switches.put(R.string.settings_notify_updates, prefs::getNotifyFromUpdates);
        for (Map.Entry<Integer, Supplier<Boolean>> s : switches.entrySet()) {
            SwitchCompat view = row(s.getKey()).itemView.findViewById(R.id.item_switch);
            assertFalse(view.isChecked());
            view.performClick();
            // The pref must be saved by the click itself; the row title serves as the failure
            // message.
            assertTrue(app.getString(s.getKey()), s.getValue().get());
            // A freshly bound row must then show the switch on, which proves the adapter's data
            // was updated and not only the clicked view; await allows for the list to refresh
            // later.
            await(() -> ((SwitchCompat) row(s.getKey()).itemView.findViewById(R.id.item_switch)).isChecked());
        }
    }

    @Test
    public void rowsShowTheCurrentValues() {
        // Speed 1 is shown as "1× (normal)".
        prefs.setPlaybackSpeed(1f);
        open();
        assertEquals(prefs.getCurrentReciterType().readerName, subtitle(R.string.settings_reciter));
        assertEquals("1× (normal)", subtitle(R.string.settings_play_speed));
        assertEquals(prefs.getLanguage().readableName, subtitle(R.string.settings_language));
        // With no translation selected, the meal row reads "None".
        assertEquals("None", subtitle(R.string.settings_meal));
        assertEquals("Version 2.1.6", subtitle(R.string.settings_about));
        // The language row carries an icon drawable.
        assertNotNull(((androidx.appcompat.widget.AppCompatImageView) row(R.string.settings_language)
                .itemView.findViewById(R.id.image_view)).getDrawable());

        prefs.setPlaybackSpeed(1.5f);
        // a translation that was selected and then deleted counts as none
        prefs.setSelectedMeal(new Meal(77, "gone.txt", "en", "Gone", 0));
        // Pausing and resuming makes the list pick up the new speed and meal.
        reload();
        // The new value arrives after the reload, hence the wait; 1.5 is shown without the
        // "(normal)" suffix.
        await(() -> "1.5×".equals(subtitle(R.string.settings_play_speed)));
        assertEquals("None", subtitle(R.string.settings_meal));
    }

    @Test
    public void permissionAndBatteryRowsFollowTheirConditions() {
        // On a fresh app the notification permission is missing and battery optimisation is on,
        // which the two subtitles must show.
        open();
        assertEquals(app.getString(R.string.settings_summary_permissions_missing), subtitle(R.string.settings_permissions));
        assertEquals(app.getString(R.string.settings_summary_battery_enabled), subtitle(R.string.settings_battery));

        // Grants the permission, marks onboarding done and exempts the app from battery
        // optimisation before reloading.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        prefs.setOnboardingCompleted();
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        reload();
        await(() -> app.getString(R.string.settings_summary_permissions_granted).equals(subtitle(R.string.settings_permissions)));
        assertEquals(app.getString(R.string.settings_summary_battery_disabled), subtitle(R.string.settings_battery));
        // Once the permission is granted, clicking its row shows a toast instead of opening a
        // screen.
        row(R.string.settings_permissions).itemView.performClick();
        assertEquals(app.getString(R.string.info_permission_granted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowsOpenTheirScreens() {
        open();
        Intent next = click(R.string.manage_content);
        assertEquals(BatchDownloadActivity.class.getName(), next.getComponent().getClassName());
        next = click(R.string.settings_about);
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        next = click(R.string.settings_onboarding);
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(OnboardingActivity.OnboardingType.INTRO, next.getSerializableExtra("OnboardingType"));
        // The extra is read with a default of true, so a missing extra would fail the check just
        // as a true value would.
        assertFalse(next.getBooleanExtra("goMainPageAfterComplete", true));
        // The permission is not granted in this test, so the row opens the permission onboarding.
        next = click(R.string.settings_permissions);
        assertEquals(OnboardingActivity.OnboardingType.PERMISSIONS, next.getSerializableExtra("OnboardingType"));
        assertFalse(next.getBooleanExtra("goMainPageAfterComplete", true));
        // The battery row opens the system optimisation list and also shows a toast naming the
        // app.
        next = click(R.string.settings_battery);
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, next.getAction());
        assertEquals(app.getString(R.string.some_features_limited, app.getString(R.string.app_name)),
                ShadowToast.getTextOfLatestToast());
        next = click(R.string.settings_rate_app);
        assertEquals(Uri.parse("market://details?id=net.daltafen.android.fenmevio"), next.getData());

        // without a store app the web page opens
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=net.daltafen.android.fenmevio"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        next = click(R.string.settings_rate_app);
        assertEquals(web.getData(), next.getData());
    }

    @Test
    @Config(qualifiers = "w891dp-h411dp-land")
    public void rowsOpenTheirSheets() {
        open();
        // Maps each row's title to the sheet it must show; a sheet is looked up by its class name
        // as the fragment tag.
        Map<Integer, Class<?>> sheets = new LinkedHashMap<>();
        sheets.put(R.string.settings_reciter, ReciterSelectionFragment.class);
        sheets.put(R.string.settings_play_speed, PlaybackSpeedFragment.class);
        sheets.put(R.string.settings_script, script.HatTypeFragment.class);
        sheets.put(R.string.settings_background_color, script.BackgroundColorFragment.class);
        sheets.put(R.string.settings_meal, MealPickerFragment.class);
        sheets.put(R.string.settings_meal_font_size, FontSizeFragment.class);
        sheets.put(R.string.settings_cursor_size, CursorSizeFragment.class);
        sheets.put(R.string.settings_cursor_color, CursorColorFragment.class);
        sheets.put(R.string.settings_language, LanguageFragment.class);
        for (Map.Entry<Integer, Class<?>> s : sheets.entrySet()) {
            row(s.getKey()).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag(s.getValue().getName());
            assertTrue(app.getString(s.getKey()), s.getValue().isInstance(sheet));
            // Every visible button of the sheet must be fully on screen.
            assertButtonsShow(app.getString(s.getKey()), sheet.requireView());
            ((DialogFragment) sheet).dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void backAndReturnToHomeOpenTheHomeScreen() {
        prefs.setLanguage(Language.ENGLISH);
        open();
        row(R.string.settings_language).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // choosing another language in its sheet
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag(LanguageFragment.class.getName());
        RecyclerView options = sheet.requireView().findViewById(R.id.rvOptions);
        // The first option in the sheet's list is picked, then Done confirms it.
        options.findViewHolderForAdapterPosition(0).itemView.performClick();
        sheet.requireView().findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(FenmevioPlayAndDisplay.class.getName(), home.getComponent().getClassName());
        // A language change restarts home with exactly these four flags and closes settings.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(activity.isFinishing());

        // A fresh settings screen for the back-press case.
        open();
        activity.onBackPressed();
        home = shadowOf(activity).getNextStartedActivity();
        assertEquals(FenmevioPlayAndDisplay.class.getName(), home.getComponent().getClassName());
        // Back returns to home with only SINGLE_TOP and CLEAR_TOP set, read from the activity's
        // own queue, and also closes settings.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        assertTrue(activity.isFinishing());
    }

    private void open() {
        // setup takes the activity through create, start and resume with its view visible.
        controller = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.content_action_list);
        // The About row serves as the sign that the list has been filled.
        await(() -> position(R.string.settings_about) >= 0);
    }

    /** Leaves the screen and comes back, which reloads the list. */
    private void reload() {
        controller.pause().resume();
    }

    /** Each button of a sheet (not of its list's rows) shows whole on the screen, whatever the length of its list. */
    private static void assertButtonsShow(String sheet, View view) {
        // Only buttons that are shown are checked. The visible rectangle must exist and be as tall
        // as the button, so a button clipped at the bottom fails. Anything inside a RecyclerView
        // is skipped, so rows of a long list are not checked.
        if (view instanceof Button && view.isShown()) {
            Rect shown = new Rect();
            assertTrue(sheet, view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight());
        } else if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertButtonsShow(sheet, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Clicks the row, runs what it posted, and returns the intent the activity started, failing
     * with the row's title if there is none.
     */
    private Intent click(int titleRes) {
        row(titleRes).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(app.getString(titleRes), next);
        return next;
    }

    private String subtitle(int titleRes) {
        // A null text yields null, not the string "null".
        CharSequence text = ((TextView) row(titleRes).itemView.findViewById(R.id.item_subtitle)).getText();
        return text == null ? null : text.toString();
    }

    private RecyclerView.ViewHolder row(int titleRes) {
        int position = position(titleRes);
        // Fails with the row's title when no row has that title.
        assertTrue(app.getString(titleRes), position >= 0);
        return bind(position);
    }

    /**
     * Linear scan that returns the first position whose title matches, or -1. Rows without a title
     * view are skipped; contentEquals compares the String with the view's CharSequence text.
     */
    private int position(int titleRes) {
        String title = app.getString(titleRes);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView titleView = bind(i).itemView.findViewById(R.id.item_title);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder bind(int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /**
     * Idles the main looper and then tests the condition, sleeping 20 ms between rounds. It fails
     * once the 10000 ms deadline has passed. An interrupt during the sleep is rethrown as an
     * unchecked exception.
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
