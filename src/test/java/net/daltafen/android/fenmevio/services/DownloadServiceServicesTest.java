/*
 * Drives the content download service as its startService calls would, but delivers each recorded
 * intent by hand to one service instance built on first use. Three starts queue reciter sound,
 * reciter cursor and script downloads, with only page 12 served from a temporary folder. While
 * jobs run, the test checks the state holder's live data. It then polls the main looper until the
 * service stops itself and finds the page 12 files through the service's repositories. A cancel
 * for the one running job must remove it from the state and stop the service.
 */
package net.daltafen.android.fenmevio.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import net.daltafen.android.fenmevio.AppStarter;
import net.daltafen.android.fenmevio.model.AppContentType;
import net.daltafen.android.fenmevio.model.HatType;
import net.daltafen.android.fenmevio.model.ReciterType;

import notification.NotificationType;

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

/** The download service started by its intents, as the manage-content screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceServicesTest {
    /**
     * The default reader, used for both the sound and the cursor download.
     */
    private static final ReciterType RECITER = ReciterType.DEFAULT_READER_TYPE;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One controller is kept across deliveries so every intent reaches the same service; startId
     * rises by one per delivery.
     */
    private ServiceController<FenmevioInternationalDownloadFenmevioService> controller;
    private int startId;

    @Before
    public void setUp() throws Exception {
        ServicesTestContent.serve(folder.getRoot(), 12);
        AppStarter.start();
    }

    @After
    public void tearDown() {
        ServicesTestContent.stopServing();
    }

    /**
     * Delivers the intent the service's own startService made, to the one running service. It calls
     * onStartCommand itself, which runs no looper, so no job can have ended before the test reads it.
     */
    private FenmevioInternationalDownloadFenmevioService deliverStart() {
        android.content.Intent intent = shadowOf(app).getNextStartedService();
        // Only the first delivery builds and creates the service; later ones reuse it.
        if (controller == null) {
            controller = Robolectric.buildService(FenmevioInternationalDownloadFenmevioService.class, intent).create();
        }
        controller.get().onStartCommand(intent, 0, ++startId);
        return controller.get();
    }

    @Test
    public void downloadsPagesCursorZipAndScriptPagesPublishingStateThenStops() throws Exception {
        FenmevioInternationalDownloadFenmevioService.startService(app, RECITER, AppContentType.RECITER_SOUND, DownloadServiceAction.START_DOWNLOAD);
        FenmevioInternationalDownloadFenmevioService service = deliverStart();
        FenmevioInternationalDownloadFenmevioService.startService(app, RECITER, AppContentType.RECITER_CURSOR, DownloadServiceAction.START_DOWNLOAD);
        deliverStart();
        FenmevioInternationalDownloadFenmevioService.startService(app, HatType.DEFAULT, DownloadServiceAction.START_DOWNLOAD);
        deliverStart();
        // All three jobs are still listed right after delivery, because no looper has run yet.
        ServiceDownloadStateHolder state = service.serviceDownloadStateHolder;
        assertTrue(state.getDownloadingReciterSoundLiveData().getValue().contains(RECITER));
        assertTrue(state.getDownloadingReciterCursorLiveData().getValue().contains(RECITER));
        assertTrue(state.getDownloadingScriptLiveData().getValue().contains(HatType.DEFAULT));
        // The service runs in the foreground under the downloading notification.
        assertEquals(NotificationType.DOWNLOADING_FENMEVIO.id, shadowOf(service).getLastForegroundNotificationId());

        // Polls for up to 60 seconds, idling the main looper so finished jobs can report back and
        // the service can stop.
        long end = System.currentTimeMillis() + 60000;
        while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(state.getDownloadingReciterSoundLiveData().getValue().isEmpty());
        assertTrue(state.getDownloadingScriptLiveData().getValue().isEmpty());
        // The download indicator tick holds TRUE once the jobs are done.
        assertEquals(Boolean.TRUE, state.getTickForDownloadIndication().getValue());
        // The WithoutSync lookups read what is on disk for page 12; orNull gives null when nothing
        // is found, so a missing file fails the test here.
        assertTrue(service.reciterSoundRepository.getReciterSoundFileWithoutSync(RECITER, 12).orNull().isFile());
        assertTrue(service.reciterCursorRepository.getReciterCursorFileWithoutSync(RECITER, 12).orNull().isFile());
        assertTrue(service.hatRepository.getHatFileWithoutSync(HatType.DEFAULT, 12).orNull().isFile());
    }

    @Test
    public void cancelStopsTheJobAndTheService() throws Exception {
        FenmevioInternationalDownloadFenmevioService.startService(app, RECITER, AppContentType.RECITER_SOUND, DownloadServiceAction.START_DOWNLOAD);
        FenmevioInternationalDownloadFenmevioService service = deliverStart();
        FenmevioInternationalDownloadFenmevioService.startService(app, RECITER, AppContentType.RECITER_SOUND, DownloadServiceAction.CANCEL_DOWNLOAD);
        deliverStart();

        // Cancelling the only running job removes the reciter from the sound state, and the
        // service stops itself straight away, with no looper pass.
        assertFalse(service.serviceDownloadStateHolder.getDownloadingReciterSoundLiveData().getValue().contains(RECITER));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
