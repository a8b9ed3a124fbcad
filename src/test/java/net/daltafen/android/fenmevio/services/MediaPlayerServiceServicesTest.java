/*
 * Drives the player service through its Messenger binder, the way the splash screen starts it and
 * home binds it, and checks the replies it sends back. setUp serves pages 12, 13 and 20 through a
 * local HTTP proxy and then takes page 20's mp3 away. It starts and binds the service and sends
 * the what-1 message first. Every later request goes through send, whose replies land on a Client
 * handler on the main looper. That handler records them only while Client.await runs the looper,
 * so each check waits on a reply code with a timeout. tearDown sends what 8 and lets queued
 * replies arrive before the server stops.
 */
package net.daltafen.android.fenmevio.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.google.gson.Gson;

import app.di.AppModule;

import net.daltafen.android.fenmevio.AppStarter;
import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.model.ReciterType;
import net.daltafen.android.fenmevio.services.ServicesTestContent.Client;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The player service started as the splash starts it and bound as home binds it, driven by message codes. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerServiceServicesTest {
    /**
     * Sent as arg1 of the what-1 message in setUp; nothing else here reads it.
     */
    private static final int HOME_CLIENT_ID = 202444001;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Gathers every reply, because each send names a Messenger over it as replyTo; its list grows
     * only while await runs the main looper.
     */
    private final Client client = new Client();
    private final Application app = RuntimeEnvironment.getApplication();
    private FenmevioInternationalMediaPlayerService service;
    private Messenger messenger;

    @Before
    public void setUp() throws Exception {
        // Pages 12, 13 and 20 each get an mp3, a page file and a cursor zip entry; the next line
        // removes only page 20's mp3, so that page keeps its other files but lacks its audio.
        ServicesTestContent.serve(folder.getRoot(), 12, 13, 20);
        new File(folder.getRoot(), "depo5.audio-host.example/fenmevioMobileStream/mehmet_ali_sari/20.mp3").delete();
        AppStarter.start();
        // Robolectric does not run a started service on its own, so the intent that startService
        // recorded is taken back and used to build, create and start the service, which then sees
        // that intent's extras.
        FenmevioInternationalMediaPlayerService.startService(app);
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<FenmevioInternationalMediaPlayerService> controller =
                Robolectric.buildService(FenmevioInternationalMediaPlayerService.class, started).create().startCommand(0, 1);
        service = controller.get();
        // Every send below goes through this Messenger over the binder that onBind returned.
        messenger = new Messenger(service.onBind(started));
        // The opening message that home also sends: what 1, with HOME_CLIENT_ID and -1.
        send(1, HOME_CLIENT_ID, -1, null);
    }

    @After
    public void tearDown() throws Exception {
        // Stops the player, then runs the main looper for about 100 ms with a predicate that never
        // matches, so replies already queued are handled before the server is shut down.
        send(8, 0, 0, null);
        client.await(m -> false, 100);
        ServicesTestContent.stopServing();
    }

    private void send(int what, int arg1, int arg2, Bundle data) throws RemoteException {
        Message msg = Message.obtain(null, what, arg1, arg2);
        // A fresh Messenger over the same client each time, so every reply is queued on the main
        // looper for the client's handler.
        msg.replyTo = new Messenger(client);
        if (data != null) {
            msg.setData(data);
        }
        messenger.send(msg);
    }

    @Test
    public void playsAPageAfterDownloadingItsFilesThenGoesOnPausesResumesAndStops() throws Exception {
        // Play request from pageRequest: mode 1, page 12, x and y both -1.
        send(2, 0, 0, ServicesTestContent.pageRequest(12));

        // await scans the whole list from its start on each call, so these three waits pass
        // whatever order the replies arrive in.
        assertNotNull(client.await(1048576, 10000));
        assertEquals(12, client.await(262144, 10000).arg1);
        assertEquals(13, client.await(512, 10000).arg1);
        // The first four what-128 replies carry POINTS in order. The first two what-8388608
        // replies are 1.1 and then 1.2, so the two records that share an ayet id produce one ayet
        // reply, not two.
        assertEquals(Arrays.asList("100,50", "300,50", "100,100", "300,100"), client.cursors().subList(0, 4));
        assertEquals(Arrays.asList("1.1", "1.2"), client.ayets().subList(0, 2));
        // a copy, as the player's thread adds to the list while it is read
        assertTrue(new ArrayList<>(shadowOf(app).getBroadcastIntents()).stream().anyMatch(i -> i != null
                && "net.daltafen.android.fenmevio.ACTION_PLAYING_STARTED".equals(i.getAction())
                        && app.getPackageName().equals(i.getPackage())
                        && (app.getString(R.string.playing_page) + " 12").equals(i.getStringExtra("playingMessage"))));

        // page 13: its mp3 is fetched, then it plays through the sajdah verse to its end
        service.commonPrefs.setContinuousFenmevio(false);
        // Continuous play is off before page 13 starts. Its run must show the sajdah toast, end
        // with a 4096 reply that comes after the 16777216 one, and leave 13 as the last active
        // page.
        assertNotNull(client.await(m -> m.what == 262144 && m.arg1 == 13, 10000));
        Message sajdah = client.await(16777216, 10000);
        assertNotNull(sajdah);
        assertEquals(app.getString(R.string.sajdah_ayet_reached), ShadowToast.getTextOfLatestToast());
        assertNotNull(client.awaitAfter(sajdah, 4096, 5000));
        assertEquals(13, service.commonPrefs.getLastActivePageNum());

        // Because await always starts at index 0, the earlier 1024 and 4096 replies are dropped so
        // the waits below see only replies to the sends that follow.
        client.messages.clear();
        // The same request sent three times in a row gets 1024, then 2048, then 1024 again.
        send(2, 0, 0, ServicesTestContent.pageRequest(13));
        assertNotNull(client.await(1024, 5000));
        send(2, 0, 0, ServicesTestContent.pageRequest(13));
        Message paused = client.await(2048, 5000);
        assertNotNull(paused);
        send(2, 0, 0, ServicesTestContent.pageRequest(13));
        // awaitAfter is needed because the first 1024 reply is still in the list and a plain await
        // would return it.
        assertNotNull(client.awaitAfter(paused, 1024, 5000));
        // What 8 is answered with 4096, as it is in tearDown.
        send(8, 0, 0, null);
        assertNotNull(client.await(4096, 5000));
    }

    @Test
    public void downloadRepliesAndTheNextPageArePlayedOnTheServiceThread() throws Exception {
        // Synchronized, because the overridden getter can be called from any thread that reads the
        // prefs.
        List<Thread> readers = Collections.synchronizedList(new ArrayList<>());
        // Wraps the same shared preferences, so stored values are unchanged, and records the
        // thread of every getCurrentReciterType call.
        service.commonPrefs = new CommonPrefs(new AppModule().provideSharedPreferences(app), new Gson()) {
            @Override
            public ReciterType getCurrentReciterType() {
                readers.add(Thread.currentThread());
                return super.getCurrentReciterType();
            }
        };
        send(2, 0, 0, ServicesTestContent.pageRequest(12));

        assertEquals(13, client.await(512, 10000).arg1);
        assertNotNull(client.await(m -> m.what == 262144 && m.arg1 == 13, 10000));
        // the player, the parked request and the download jobs are left to the service's thread
        assertFalse(readers.isEmpty());
        // The test thread also runs the main looper inside await, so a read made from a
        // main-looper task would appear here as this thread.
        assertFalse(readers.contains(Thread.currentThread()));
    }

    @Test
    public void missingPageImageIsFetchedForHome() throws Exception {
        Bundle data = new Bundle();
        data.putInt("pageNum", 12);
        // What 64 carries only a pageNum; the test expects page 12's image to be fetched without
        // any play request.
        send(64, 0, 0, data);

        assertNotNull(client.await(32768, 5000));
        assertEquals(12, client.await(65536, 10000).arg1);
        // The file for the selected hat type and page 12 must now be on disk; orNull gives null
        // when no file is known, and the test then fails with an exception.
        assertTrue(service.hatRepository.getHatFileWithoutSync(service.commonPrefs.getSelectedHatType(), 12).orNull().isFile());
    }

    @Test
    public void pageMissingOnTheServerEndsWithADownloadError() throws Exception {
        send(2, 0, 0, ServicesTestContent.pageRequest(20));

        // Page 20's mp3 was removed in setUp, so an 8192 reply follows the 1048576 one and no 1024
        // reply is ever recorded. all reads the list as it stands, without running the looper.
        assertNotNull(client.await(1048576, 10000));
        assertNotNull(client.await(8192, 10000));
        assertTrue(client.all(1024).isEmpty());
    }
}
