/*
 * Launches the app through its launcher intent and checks where SplashActivity sends it. A first
 * start goes to onboarding, an onboarded start goes to home and starts the player service, and a
 * later start in the same process passes straight through. It also covers the exit text's double
 * tap and toast limit, and which view links SplashPresenter accepts.
 * AppStarter.awaitStartedActivity waits for the splash's next activity, because the splash starts
 * it only after its startup work.
 */
package net.daltafen.android.fenmevio.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import app.di.AppModule;

import presenter.SplashPresenter;

import net.daltafen.android.fenmevio.AppStarter;
import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.model.deeplink.GoToAyetDeeplinkData;
import net.daltafen.android.fenmevio.model.deeplink.GoToPageDeeplinkData;
import net.daltafen.android.fenmevio.model.deeplink.PlayAyetDeeplinkData;
import net.daltafen.android.fenmevio.services.FenmevioInternationalMediaPlayerService;
import net.daltafen.android.fenmevio.ui.home.FenmevioPlayAndDisplay;
import net.daltafen.android.fenmevio.ui.onboarding.OnboardingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {
    private Application app;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        AppStarter.start();
    }

    /**
     * Resolves the manifest's launcher entry for this package and fails if there is none.
     */
    private Intent launcherIntent() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest has a launcher", intent);
        return intent;
    }

    @Test
    public void firstStartRunsTheMigrationsThenOpensOnboarding() throws Exception {
        Intent launcher = launcherIntent();
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = AppStarter.launch(launcher);

        // Waits up to 10000 ms for the splash to start its next activity.
        Intent next = AppStarter.awaitStartedActivity(10000);

        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(OnboardingActivity.OnboardingType.INTRO, next.getSerializableExtra("OnboardingType"));
        // No service is started before onboarding.
        assertNull(shadowOf(app).getNextStartedService());
        // The splash stays open under onboarding and is not finished.
        assertFalse(splash.isFinishing());
        // each migration's messages were shown; the last one stays
        TextView message = splash.findViewById(R.id.txt_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(app.getString(R.string.message_file_upgrade_end), message.getText().toString());
    }

    @Test
    public void exitTextShowsItsToastAtMostOncePer2500Ms() throws Exception {
        SplashActivity splash = AppStarter.launch(launcherIntent());

        splash.findViewById(R.id.txt_exit_button).performClick();
        splash.findViewById(R.id.txt_exit_button).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.exitToast), ShadowToast.getTextOfLatestToast());

        Thread.sleep(2600);
        splash.findViewById(R.id.txt_exit_button).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void exitTextExitsOnASecondTapWithin2500Ms() {
        SplashActivity splash = AppStarter.launch(launcherIntent());

        splash.findViewById(R.id.txt_exit_button).performClick();
        assertFalse(splash.isFinishing());
        splash.findViewById(R.id.txt_exit_button).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void onboardedStartOpensHomeAndStartsThePlayerThenLaterStartsSkipTheSplash() throws Exception {
        // Marks onboarding as done before launch, so the splash goes to home.
        new AppModule().provideCommonPrefs(app).setOnboardingCompleted();

        AppStarter.launch(launcherIntent());
        Intent next = AppStarter.awaitStartedActivity(10000);

        assertEquals(FenmevioPlayAndDisplay.class.getName(), next.getComponent().getClassName());
        // Only the CLEAR_TOP bit is checked; other flags may be set.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The player service is started together with home.
        assertEquals(FenmevioInternationalMediaPlayerService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // the migrations ran in this process: the splash now passes straight on and closes
        SplashActivity again = AppStarter.launch(launcherIntent());
        // The second launch finishes during launch and starts home at once, so no wait is needed.
        assertTrue(again.isFinishing());
        assertEquals(FenmevioPlayAndDisplay.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void presenterReadsOnlyTheAppsLinks() {
        // The presenter keeps one pending link: handleIntent may store it, consumeDeeplink returns
        // it and clears it, and hasDeeplink reports whether one is pending.
        SplashPresenter presenter = new SplashPresenter();
        presenter.handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("hasenathatim://goto/?ayet_no=5&sure_no=2")));
        // A later intent without a link does not replace the stored link.
        presenter.handleIntent(new Intent(Intent.ACTION_MAIN));
        assertTrue(presenter.consumeDeeplink() instanceof GoToAyetDeeplinkData);
        assertFalse(presenter.hasDeeplink());

        // A page link carries its number, 40, through to the parsed data.
        presenter.handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("hasenathatim://goto/?page_no=40")));
        assertEquals(40, ((GoToPageDeeplinkData) presenter.consumeDeeplink()).getPageNumber());
        presenter.handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("hasenathatim://play/?ayet_no=1&sure_no=1")));
        assertTrue(presenter.consumeDeeplink() instanceof PlayAyetDeeplinkData);

        // An https link, an unknown host and a non-numeric page number are each ignored, so
        // nothing is pending afterwards.
        presenter.handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play/?page_no=40")));
        presenter.handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("hasenathatim://open/?page_no=40")));
        presenter.handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("hasenathatim://play/?page_no=x")));
        assertFalse(presenter.hasDeeplink());
    }
}
