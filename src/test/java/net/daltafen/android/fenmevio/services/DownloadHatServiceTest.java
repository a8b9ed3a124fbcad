/*
 * Fills the default script folder with one-byte page files, deletes the pages a test names, starts
 * the older page download service and idles the main looper until the service stops itself. The
 * finished notification's text then tells whether the missing pages came down or the server lacked
 * one. Which of the two happens depends on the pages served from the temporary folder.
 */
package net.daltafen.android.fenmevio.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import net.daltafen.android.fenmevio.AppStarter;
import net.daltafen.android.fenmevio.R;

import notification.NotificationType;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older page download service, started as the older settings starts it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadHatServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Folder the page files live in; a page with a file here counts as present.
     */
    private final File hat = new File(app.getFilesDir(), "Hat/default");

    @After
    public void tearDown() {
        ServicesTestContent.stopServing();
    }

    /** Every page of the selected script but these is on the device; runs the service until it stops itself. */
    private String downloadMissing(int... missing) throws Exception {
        AppStarter.start();
        // Pages 2 through 606 each get a one-byte file, then the named pages are deleted so only
        // they are missing.
        for (int page = 2; page <= 606; page++) {
            ServicesTestContent.write(new File(hat, page + ".dat"), new byte[]{1});
        }
        for (int page : missing) {
            new File(hat, page + ".dat").delete();
        }
        FenmevioInternationalDownloadHatService.startService(app);
        Intent intent = shadowOf(app).getNextStartedService();
        FenmevioInternationalDownloadHatService service =
                Robolectric.buildService(FenmevioInternationalDownloadHatService.class, intent).create().get();
        // Called directly after create, so the download starts here, not from a looper pass.
        service.onStartCommand(intent, 0, 1);
        // Polls for up to 30 seconds, idling the main looper each pass so work posted to it runs;
        // the assert fails if the service has not stopped itself by then.
        long end = System.currentTimeMillis() + 30000;
        while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Returns the text of the notification posted under the finished id.
        Notification last = shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(NotificationType.DOWNLOADING_FENMEVIO_FINISHED.id);
        return last.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void downloadsTheMissingPagesThenTellsTheyAreDone() throws Exception {
        ServicesTestContent.serve(folder.getRoot(), 12, 13);

        assertEquals(app.getString(R.string.hat_file_download_finished), downloadMissing(12, 13));
        // Page 13 now holds the served bytes page 13 instead of being absent.
        assertEquals("page 13", new String(Files.readAllBytes(new File(hat, "13.dat").toPath()), "UTF-8"));
    }

    @Test
    public void aPageTheServerLacksEndsTheDownloadWithTheFailure() throws Exception {
        // Only page 12 is served, so the download of page 13 fails and the notification carries
        // the network failure text.
        ServicesTestContent.serve(folder.getRoot(), 12);

        assertEquals(app.getString(R.string.network_failure_for_hat_download), downloadMissing(12, 13));
    }
}
