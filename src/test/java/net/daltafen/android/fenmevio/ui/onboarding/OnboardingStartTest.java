/*
 * Drives OnboardingActivity under Robolectric through its intro and permission flows, checking
 * when it marks onboarding as done and which screen it starts next. Each test launches the
 * activity through AppStarter with an intent from OnboardingActivity's factory methods. It then
 * moves the ViewPager or clicks its buttons, and idles the main looper so posted view updates run
 * before the asserts. Completion is read back through a CommonPrefs from AppModule. Started
 * activities come from the application's shadow queue, where each getNextStartedActivity call
 * removes the intent it returns.
 */
package net.daltafen.android.fenmevio.ui.onboarding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import app.di.AppModule;
import app.onboarding.OnboardingStep;

import com.google.android.material.tabs.TabLayout;

import net.daltafen.android.fenmevio.AppStarter;
import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.ui.home.FenmevioPlayAndDisplay;
import net.daltafen.android.fenmevio.ui.onboarding.OnboardingActivity.OnboardingType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OnboardingStartTest {
    private Application app;
    private CommonPrefs prefs;

    /**
     * Runs before each test: the app is started first and the prefs object is built afterwards
     * from the same application.
     */
    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        AppStarter.start();
        prefs = new AppModule().provideCommonPrefs(app);
    }

    @Test
    public void introNextStepsOnePageThenFinishCompletesAndOpensHome() {
        OnboardingActivity activity = AppStarter.launch(OnboardingActivity.createIntent(OnboardingType.INTRO, app));
        ViewPager pager = activity.findViewById(R.id.pager);
        // The pager holds only the non-permission steps, so the adapter and the tab strip must
        // both have exactly this many entries.
        int pages = OnboardingStep.getNonPermissionSteps().size();
        assertEquals(pages, pager.getAdapter().getCount());
        assertEquals(pages, ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabCount());
        // Child 0 of the pager is the first page, which must carry the WELCOME step's title.
        assertEquals(app.getString(OnboardingStep.WELCOME.titleRes),
                ((TextView) pager.getChildAt(0).findViewById(R.id.page_title)).getText().toString());

        // On the first page the Finish button is hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.finish_onboarding).getVisibility());
        // the last page swaps Next for Finish
        pager.setCurrentItem(pages - 1);
        // Idling lets the page-change handling run before the button visibilities are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.next_page).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.finish_onboarding).getVisibility());
        // Going back from the last page restores Next, and merely visiting the last page does not
        // complete onboarding.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.next_page).getVisibility());
        assertFalse(prefs.isOnboardingCompleted());

        // Next advances exactly one page, from 0 to 1, and does not complete onboarding either.
        activity.findViewById(R.id.next_page).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(prefs.isOnboardingCompleted());

        pager.setCurrentItem(pages - 1);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.finish_onboarding).performClick();

        // Completion is asserted without idling the looper, so Finish saves it during the click
        // itself.
        assertTrue(prefs.isOnboardingCompleted());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(FenmevioPlayAndDisplay.class.getName(), home.getComponent().getClassName());
        // Only the CLEAR_TOP bit is checked through the mask, so other flags may be set alongside
        // it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // not left under home: leaving home leaves the app
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionPageAsksAgainAfterARefusalAndFinishesOnceGranted() {
        // The third argument is false; the final asserts show this means no home screen is started
        // after completion.
        OnboardingActivity activity = AppStarter.launch(
                OnboardingActivity.createIntentWithOptions(OnboardingType.PERMISSIONS, app, false));
        // The permission flow hides Next entirely (GONE, not INVISIBLE).
        assertEquals(View.GONE, activity.findViewById(R.id.next_page).getVisibility());
        ViewPager pager = activity.findViewById(R.id.pager);
        // The permission step is the only page, so its extra button is on child 0.
        pager.getChildAt(0).findViewById(R.id.page_extra_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
        // Robolectric records the permission request as a started activity; taking it off the
        // queue here keeps it from being counted by the null check at the end.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());

        // refused: a dialog offers the app's settings page
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Idling lets the refusal dialog show before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's positive button opens this app's details page in the system settings, and
        // the refusal alone does not complete onboarding.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(prefs.isOnboardingCompleted());

        // allowed in the settings; back on the page, Allow goes on at once
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // With the permission already granted, the same button completes at once and raises no new
        // request.
        pager.getChildAt(0).findViewById(R.id.page_extra_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.isOnboardingCompleted());
        // opened from the settings: no home screen, back to where it came from
        assertTrue(activity.isFinishing());
        // Null here means neither a home screen nor another permission request was started after
        // the settings intent was consumed.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutATypeTheActivityCloses() {
        // An intent with no onboarding type makes the activity finish right away.
        OnboardingActivity activity = AppStarter.launch(new Intent(app, OnboardingActivity.class));
        assertTrue(activity.isFinishing());
    }
}
