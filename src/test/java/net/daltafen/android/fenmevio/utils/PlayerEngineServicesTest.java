/*
 * Runs EnvFenmevioPlayer end to end under Robolectric and checks the messages it sends to a test
 * Client. The player() helper builds each player: it writes a cursor file for a reciter and page,
 * parses it with AudioDataParser, and gives the player the shared MP3, the request Bundle and
 * CommonPrefs. Each test starts playback, waits for messages by their what code and checks their
 * contents. The checks cover the page rect, the cursor points, the ayet ids and their timing, the
 * next-page and repeat messages, pause and resume, and ayet ranges.
 */
package net.daltafen.android.fenmevio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.google.gson.Gson;

import java.io.File;
import java.util.Arrays;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.model.ReciterType;
import net.daltafen.android.fenmevio.services.ServicesTestContent;
import net.daltafen.android.fenmevio.services.ServicesTestContent.Client;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player engine over the BASS stand-in: a one-second page with four cursor records. */
@RunWith(RobolectricTestRunner.class)
public class PlayerEngineServicesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CommonPrefs prefs;
    private File mp3;
    /**
     * JUnit makes a new test instance for each test, so each test gets a new Client. A test that
     * calls play more than once clears its messages by hand.
     */
    private final Client client = new Client();

    @Before
    public void setUp() throws Exception {
        // CommonPrefs is built over Robolectric's private shared preferences, so the playback
        // speed a test sets applies only to that test.
        prefs = new CommonPrefs(RuntimeEnvironment.getApplication().getSharedPreferences("services_test", Context.MODE_PRIVATE), new Gson());
        // Every page, including 606, is played from this one file named 12.mp3.
        mp3 = ServicesTestContent.write(folder.newFile("12.mp3"), ServicesTestContent.mp3());
    }

    private EnvFenmevioPlayer player(int page, Bundle data, ReciterType reciter) throws Exception {
        // The cursor file goes to <readerKey>/<page>.txt under the temporary folder and is written
        // with the reciter's own multiplier. The parser must therefore find the same four records
        // for either reciter.
        File cursor = ServicesTestContent.writeCursor(new File(folder.getRoot(), reciter.readerKey + "/" + page + ".txt"),
                reciter.getAyetPositionMultiplier());
        AudioDataParser parser = new AudioDataParser(cursor, reciter, page);
        // The parse is checked here so that a bad cursor file fails in setup and not as a missing
        // message later.
        assertTrue(parser.parse());
        return new EnvFenmevioPlayer(mp3.getAbsolutePath(), page, parser, client, data, prefs);
    }

    @Test
    public void playsThePageWithCursorsAndAyetsInTimeThenAsksForTheNextPage() throws Exception {
        EnvFenmevioPlayer player = player(12, ServicesTestContent.pageRequest(12), ReciterType.DEFAULT_READER_TYPE);
        // The clock is read before play(), so secondsUntil counts from the start of playback.
        long start = System.nanoTime();
        player.play();

        // The 512 message asks for the next page: arg1 and pageNum both go from 12 to 13, and
        // playMode 1 is kept.
        Message next = client.await(512, 5000);
        assertNotNull(next);
        assertEquals(13, next.arg1);
        assertEquals(13, next.getData().getInt("pageNum"));
        assertEquals(1, next.getData().getInt("playMode"));
        assertTrue(player.isStopped());
        // The 4096 message arrives exactly once for the one pass over the page.
        assertEquals(1, client.all(4096).size());
        Bundle rect = client.all(256).get(0).getData();
        // The page rect from the single 256 message: left 10, top 20, right 810, bottom 620.
        assertEquals(Arrays.asList(10, 20, 810, 620), Arrays.asList(rect.getInt("left"), rect.getInt("top"), rect.getInt("right"), rect.getInt("bottom")));
        // All four cursor records are sent in file order. The first two belong to ayet 1.1 and the
        // last two to ayet 1.2.
        assertEquals(Arrays.asList("100,50", "300,50", "100,100", "300,100"), client.cursors());
        assertEquals(Arrays.asList("1.1", "1.2"), client.ayets());
        // ayet 1.2 starts at byte 88200 = 0.5 s of 44100 Hz stereo 16-bit PCM
        assertTrue(client.secondsUntil(start, m -> m.what == 8388608 && "1.2".equals(m.getData().getString("ayetId"))) >= 0.5);
    }

    @Test
    public void lastPageEndsWithoutNextPage() throws Exception {
        player(606, ServicesTestContent.pageRequest(606), ReciterType.DEFAULT_READER_TYPE).play();

        assertNotNull(client.await(4096, 5000));
        // Page 606 sends no 512 message within 300 ms of the 4096 message, so no next page is
        // asked for.
        assertNull(client.await(512, 300));
    }

    @Test
    public void slowerSpeedStretchesTheTimeline() throws Exception {
        prefs.setPlaybackSpeed(0.5f);
        EnvFenmevioPlayer player = player(12, ServicesTestContent.pageRequest(12), ReciterType.DEFAULT_READER_TYPE);
        long start = System.nanoTime();
        player.play();

        // The 4096 message is awaited first, so every ayet message has already been recorded
        // before secondsUntil looks for one.
        assertNotNull(client.await(4096, 5000));
        // tempo (0.5 - 1) * 40 = -20 %: byte 88200 is reached after 0.5 / 0.8 s
        assertTrue(client.secondsUntil(start, m -> m.what == 8388608 && "1.2".equals(m.getData().getString("ayetId"))) >= 0.6);
    }

    @Test
    public void tappedPointStartsAtItsRecordForEitherMultiplier() throws Exception {
        // A new ReciterType named other has a multiplier that can differ from the default's. The
        // same tap must map to the same record under both.
        for (ReciterType reciter : Arrays.asList(ReciterType.DEFAULT_READER_TYPE, new ReciterType("other", "Other", "1 MB"))) {
            // The loop reuses one client, so the first reciter's cursors are cleared before the
            // second run.
            client.messages.clear();
            Bundle data = ServicesTestContent.pageRequest(12);
            // (300, 50) inside the rect at (10, 20)
            data.putInt("x", 310);
            // 310 - 10 = 300 and 70 - 20 = 50 is the second record. Playback starts there and
            // skips 100,50.
            data.putInt("y", 70);
            player(12, data, reciter).play();

            assertNotNull(client.await(4096, 5000));
            assertEquals(Arrays.asList("300,50", "100,100", "300,100"), client.cursors());
        }
    }

    @Test
    public void pauseKeepsThePositionAndPlayResumesFromIt() throws Exception {
        EnvFenmevioPlayer player = player(12, ServicesTestContent.pageRequest(12), ReciterType.DEFAULT_READER_TYPE);
        player.play();
        // The pause comes after the second cursor, (300, 50), has been sent, so the position is
        // inside ayet 1.1.
        assertNotNull(client.await(m -> m.what == 128 && m.arg1 == 300 && m.arg2 == 50, 5000));
        player.pause();
        assertTrue(player.isPaused());
        // After pause() a 2048 message must arrive within a second.
        assertNotNull(client.await(2048, 1000));
        // The 100 ms wait lets any message already in flight land before the cursors are counted.
        // The 500 ms window after that must add none.
        client.await(m -> false, 100);
        int cursorsAtPause = client.cursors().size();
        client.await(m -> false, 500);
        assertEquals(cursorsAtPause, client.cursors().size());

        player.play();
        assertNotNull(client.await(4096, 5000));
        // Resuming sends no second page rect, so only one 256 message exists in the whole run.
        assertEquals(1, client.all(256).size());
        assertEquals(Arrays.asList("100,50", "300,50"), client.cursors().subList(0, 2));
        // 100,50 never comes again after the pause, so play() resumes from the paused position
        // instead of the page start.
        assertFalse(client.cursors().subList(2, client.cursors().size()).contains("100,50"));
        assertTrue(client.cursors().contains("300,100"));
    }

    @Test
    public void repeatedPageReplaysThenStops() throws Exception {
        Bundle data = ServicesTestContent.pageRequest(12);
        // playMode 2 with repeatCount 2 plays the page twice. The 8000 ms wait in this test allows
        // for two one-second passes.
        data.putInt("playMode", 2);
        data.putInt("repeatCount", 2);
        player(12, data, ReciterType.DEFAULT_READER_TYPE).play();

        assertNotNull(client.await(4096, 8000));
        assertEquals(1, client.all(134217728).size());
        assertEquals(1, client.all(134217728).get(0).arg1);
        // 4 records × 2 passes = 8 cursors. The single 134217728 message, with arg1 1, falls
        // between the passes. No 512 message means no next page follows.
        assertEquals(8, client.cursors().size());
        assertTrue(client.all(512).isEmpty());
    }

    @Test
    public void playDuringARepeatGoesOnWithIt() throws Exception {
        Bundle data = ServicesTestContent.pageRequest(12);
        data.putInt("playMode", 2);
        data.putInt("repeatCount", 2);
        EnvFenmevioPlayer player = player(12, data, ReciterType.DEFAULT_READER_TYPE);
        player.play();
        // A second play() while the first pass runs must neither restart the page nor add a third
        // pass, so the cursor count stays 8.
        player.play();

        assertNotNull(client.await(4096, 8000));
        assertEquals(8, client.cursors().size());
    }

    @Test
    public void ayetRangeStopsBeforeTheNextAyetAndMultiPageRangeGoesBackToItsStart() throws Exception {
        Bundle data = new Bundle();
        // playMode 3 plays from startAyet to endAyet in selectedSure, across the pages from
        // startPage to endPage.
        data.putInt("playMode", 3);
        data.putInt("pageNum", 12);
        data.putInt("startPage", 12);
        data.putInt("endPage", 12);
        data.putInt("selectedSure", 1);
        data.putInt("startAyet", 1);
        data.putInt("endAyet", 1);
        data.putInt("repeatCount", 1);
        player(12, data, ReciterType.DEFAULT_READER_TYPE).play();
        assertNotNull(client.await(4096, 5000));
        // 300,100 is the second point of ayet 1.2, whose first point is 100,100 (see the last
        // test). Its absence shows playback stops before ayet 1.2 runs. With repeatCount 1 no
        // repeat message is sent.
        assertFalse(client.cursors().contains("300,100"));
        assertTrue(client.all(134217728).isEmpty());

        client.messages.clear();
        // The range now starts on page 11 and plays twice. After page 12 the player asks for page
        // 11 through the 512 message (arg1 11), carrying currentRepeat 2 and one repeat message.
        data.putInt("startPage", 11);
        data.putInt("repeatCount", 2);
        player(12, data, ReciterType.DEFAULT_READER_TYPE).play();
        Message back = client.await(512, 5000);
        assertNotNull(back);
        assertEquals(11, back.arg1);
        assertEquals(2, back.getData().getInt("currentRepeat"));
        assertEquals(1, client.all(134217728).size());

        client.messages.clear();
        // The returned bundle, with currentRepeat 2, is sent back as the next request. That pass
        // is the last one, so the page ends without asking for another page.
        player(12, back.getData(), ReciterType.DEFAULT_READER_TYPE).play();
        assertNotNull(client.await(4096, 5000));
        assertNull(client.await(512, 300));
    }

    @Test
    public void cursorOfAnAyetIsItsFirstPoint() throws Exception {
        Bundle data = ServicesTestContent.pageRequest(12);
        data.putString("ayetId", "1.2");
        data.putBoolean("isPauseAfterCursorSend", true);
        // sendCursorLocation is called without play(). It sends one cursor, the first point of the
        // given ayet, 1.2.
        player(12, data, ReciterType.DEFAULT_READER_TYPE).sendCursorLocation();

        assertNotNull(client.await(128, 1000));
        assertEquals(Arrays.asList("100,100"), client.cursors());
    }
}
