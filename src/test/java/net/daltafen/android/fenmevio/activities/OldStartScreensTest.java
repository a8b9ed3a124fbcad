/*
 * Robolectric tests that launch the older welcome screen, the about screen and GoToURL with the
 * intents their callers use, then check what each one starts, shows or writes. The welcome test
 * first drives the media player service through Messenger messages so that content is in place,
 * then launches the welcome screen through AppStarter and checks the files, settings and started
 * activity it leaves. The other tests build their activity directly and inspect shadows of dialogs
 * and started intents. ServicesTestContent serving is shared static state, so it is stopped after
 * every test.
 */
package net.daltafen.android.fenmevio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.daltafen.android.fenmevio.AppStarter;
import net.daltafen.android.fenmevio.FenmevioApplication;
import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.services.FenmevioInternationalMediaPlayerService;
import net.daltafen.android.fenmevio.services.ServicesTestContent;
import net.daltafen.android.fenmevio.services.ServicesTestContent.Client;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The older welcome and about screens and GoToURL, started as their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class OldStartScreensTest {
    /**
     * JUnit gives each test a fresh root folder and deletes it afterwards, so content served in
     * one test never reaches another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Runs after every test, including tests that never called serve.
        ServicesTestContent.stopServing();
    }

    @Test
    public void welcomePreparesTheFilesStopsPlaybackAndOpensTheOlderHome() throws Exception {
        // The 12 is the same value later passed to pageRequest.
        ServicesTestContent.serve(folder.getRoot(), 12);
        AppStarter.start();
        // startService only records the intent on the shadow application, so the next lines build
        // the service from that intent and bind to it by hand to get its Messenger.
        FenmevioInternationalMediaPlayerService.startService(app);
        Intent started = shadowOf(app).getNextStartedService();
        Messenger player = new Messenger(Robolectric.buildService(FenmevioInternationalMediaPlayerService.class, started)
                .create().startCommand(0, 1).get().onBind(started));
        Client client = new Client();
        // Two requests go to the service, the first with what 1, arg1 1 and arg2 -1, the second
        // with what 2, and both reply to the same client.
        for (Message msg : new Message[]{Message.obtain(null, 1, 1, -1), Message.obtain(null, 2)}) {
            msg.replyTo = new Messenger(client);
            msg.setData(ServicesTestContent.pageRequest(12));
            player.send(msg);
        }
        // The welcome screen is launched only after this await gives a non-null result within
        // 10000 ms.
        assertNotNull(client.await(1024, 10000));
        // Two page files and a set redownload flag are prepared so the asserts below can show that
        // the welcome screen removes 21.dat, keeps 22.dat and clears the flag.
        File hat = new File(app.getFilesDir(), "Hat/default");
        ServicesTestContent.write(new File(hat, "21.dat"), new byte[]{1});
        ServicesTestContent.write(new File(hat, "22.dat"), new byte[]{1});
        FenmevioApplication.settings.setRedownloadRequired(true);

        AppStarter.launch(new Intent(app, FenmevioInternationalWellcome.class));
        // Blocks for up to 10000 ms until the welcome screen starts its next activity.
        Intent home = AppStarter.awaitStartedActivity(10000);

        assertEquals(FenmevioPlayAndDisplay.class.getName(), home.getComponent().getClassName());
        // it keeps no history, so leaving the older home leaves the app
        assertTrue((app.getPackageManager().resolveActivity(new Intent(app, FenmevioInternationalWellcome.class), 0)
                .activityInfo.flags & ActivityInfo.FLAG_NO_HISTORY) != 0);
        // A second client wait, for 4096 with a 5000 ms limit, must also give a result once the
        // welcome screen has run.
        assertNotNull(client.await(4096, 5000));
        assertTrue(new File(app.getFilesDir(), "db/fenmevio.sqlite").isFile());
        assertTrue(new File(app.getFilesDir(), "db/fenmevio.2.sqlite").isFile());
        assertTrue(new File(app.getFilesDir(), ".nomedia").isFile());
        assertFalse(new File(hat, "21.dat").exists());
        assertTrue(new File(hat, "22.dat").exists());
        assertFalse(FenmevioApplication.settings.redownloadRequired);
    }

    @Test
    public void welcomeLeftWithBackDuringItsDelayOpensNothing() throws Exception {
        // AppStarter.start must run before the activity is built, as it does in the welcome test.
        AppStarter.start();
        // back comes while its task is still running
        FenmevioInternationalWellcome welcome = Robolectric.buildActivity(FenmevioInternationalWellcome.class,
                new Intent(app, FenmevioInternationalWellcome.class)).create().start().resume().get();
        // Back is pressed right after resume, so the welcome screen's background task has not yet
        // had a chance to finish.
        welcome.onBackPressed();
        assertTrue(welcome.isFinishing());
        // the welcome's task runs on the serial executor, so a task queued after it runs once it is done
        CountDownLatch startupDone = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(startupDone::countDown);
        // The ten-second limit makes a stuck task fail the test instead of hanging it.
        assertTrue(startupDone.await(10, TimeUnit.SECONDS));
        // Work the task posts back to the main thread runs only when the looper is idled, so
        // without this a queued start would be missed and the null check would pass for the wrong
        // reason.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aboutShowsItsImageAndEveryFifthTapTheServer() {
        AppStarter.start();
        // setup() drives the activity through create, start, resume and becoming visible, so its
        // views are laid out and clickable.
        AboutFenmevioInternational about = Robolectric.buildActivity(AboutFenmevioInternational.class,
                new Intent(app, AboutFenmevioInternational.class)).setup().get();
        ImageView image = about.findViewById(R.id.back_image);

        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // Nine taps show exactly one dialog, from the fifth tap; the tenth tap below shows the
        // second.
        for (int tap = 1; tap <= 9; tap++) {
            image.performClick();
        }
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        image.performClick();
        assertEquals(2, ShadowAlertDialog.getShownDialogs().size());
        // The message names the server base URL followed by (0).
        assertEquals("Url: http://depo5.audio-host.example/fenmevioMobileStream/, (0)",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void goToUrlOpensItsLinkAndCloses() {
        // GoToURL reads its link from the "URL" extra.
        GoToURL go = Robolectric.buildActivity(GoToURL.class, new Intent(app, GoToURL.class)
                .putExtra("URL", "http://www.app-host.example/news")).setup().get();

        // The shadow records the view intent instead of opening a browser, so it can be read back
        // here.
        Intent view = shadowOf(go).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://www.app-host.example/news"), view.getData());
        assertTrue(go.isFinishing());
    }
}
