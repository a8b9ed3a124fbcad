/*
 * Tests for the repositories that fetch page images, recitation mp3 files and reciter cursor zips
 * over HTTP and store them under the app's files folder. Each test builds a DataGraph, places the
 * files the server should answer with through serve, and awaits the repositories' Singles while
 * the main looper runs. They check where files land, that missing remote files leave nothing on
 * disk, the NONE, PARTIAL and FULL download statuses, and that completed counts include only
 * downloads that succeeded.
 */
package net.daltafen.android.fenmevio.data;

import static net.daltafen.android.fenmevio.data.DataGraph.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import common.FileResult;
import net.daltafen.android.fenmevio.model.DownloadStatus;
import net.daltafen.android.fenmevio.data.repository.HatRepository;
import net.daltafen.android.fenmevio.data.repository.ReciterCursorRepository;
import net.daltafen.android.fenmevio.data.repository.ReciterSoundRepository;
import net.daltafen.android.fenmevio.model.AppContentDownloadStatus;
import net.daltafen.android.fenmevio.model.HatType;
import net.daltafen.android.fenmevio.model.ReciterType;
import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Page, recitation and cursor files fetched from the content stand-in into the files folder. */
@RunWith(RobolectricTestRunner.class)
public class DataContentFilesTest {
    /**
     * serve drops the scheme, so every URL built on this base maps to a folder named after its
     * host under the content folder.
     */
    static final String BASE = "http://depo5.audio-host.example/fenmevioMobileStream/";
    /**
     * The id "ali" names the reciter's folder both on the server and under Fenmevio in the files
     * folder.
     */
    static final ReciterType READER = new ReciterType("ali", "Ali Reader", "120 MB");

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    DataGraph graph;

    @Before
    public void setUp() throws Exception {
        graph = new DataGraph(folder.newFolder("content"));
    }

    @After
    public void tearDown() {
        graph.close();
    }

    @Test
    public void pageFilesAreDownloadedCheckedAndDeleted() throws Exception {
        byte[] page = {1, 2, 3, 4, 5, 6, 7, 8};
        graph.serve(BASE + "AndroidStandartHatlar/5.dat", page);
        HatRepository repository = graph.hatRepository();

        // await keeps running the main looper until the Single gives a value, and fails the test
        // if it gives an error.
        FileResult result = await(repository.getHatFile(HatType.STANDART, 5));
        File file = new File(graph.context.getFilesDir(), "Hat/standart/5.dat");
        assertEquals(file, result.get());
        assertArrayEquals(page, Files.readAllBytes(file.toPath()));
        assertEquals(file, repository.getHatFileWithoutSync(HatType.STANDART, 5).orNull());
        // One page on disk is enough for PARTIAL but not FULL.
        assertEquals(AppContentDownloadStatus.PARTIAL, repository.checkHatIsDownloaded(HatType.STANDART));

        // a missing page gives no file and leaves nothing behind
        assertTrue(await(repository.getHatFile(HatType.STANDART, 6)).isAbsent());
        assertFalse(new File(graph.context.getFilesDir(), "Hat/standart/6.dat").exists());
        // Page 5 exists only in the standart folder, so asking for the DEFAULT type finds nothing.
        assertTrue(repository.getHatFileWithoutSync(HatType.DEFAULT, 5).isAbsent());

        repository.deleteHatFiles(HatType.STANDART);
        assertEquals(AppContentDownloadStatus.NONE, repository.checkHatIsDownloaded(HatType.STANDART));
    }

    @Test
    public void recitationAndCursorFiles() throws Exception {
        byte[] mp3 = "ID3 recitation of page 9".getBytes(StandardCharsets.US_ASCII);
        graph.serve(BASE + "ali/9.mp3", mp3);
        ReciterSoundRepository sounds = graph.soundRepository();
        File soundFile = await(sounds.getReciterSoundFile(READER, 9)).get();
        assertArrayEquals(mp3, Files.readAllBytes(soundFile.toPath()));
        assertEquals(new File(graph.context.getFilesDir(), "Fenmevio/ali/9.mp3"), soundFile);
        // Page 10 was never served, so its download gives an absent result.
        assertTrue(await(sounds.getReciterSoundFile(READER, 10)).isAbsent());
        assertEquals(AppContentDownloadStatus.PARTIAL, sounds.checkReciterSoundIsDownloaded(READER));

        File pages = folder.newFolder("pages");
        // The cursor archive is built as an encrypted zip with ZIP_STANDARD encryption, the form
        // the cursor download unpacks.
        ZipFile zip = new ZipFile(new File(folder.getRoot(), "takip.zip"), "<ZIP_PASSWORD>".toCharArray());
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        // Pages 2 to 606 give 605 cursor files, each holding "0 0 0 0" and its page number, so any
        // extracted file shows which page it came from.
        for (int page = 2; page <= 606; page++) {
            File cursor = new File(pages, page + ".txt");
            Files.write(cursor.toPath(), ("0 0 0 0 " + page).getBytes(StandardCharsets.US_ASCII));
            zip.addFile(cursor, parameters);
        }
        graph.serve(BASE + "ali/takip.zip", Files.readAllBytes(zip.getFile().toPath()));

        ReciterCursorRepository cursors = graph.cursorRepository();
        assertEquals(AppContentDownloadStatus.NONE, cursors.checkReciterCursorIsDownloaded(READER));
        // Downloading unpacks the archive into the reciter's folder, which turns the status from
        // NONE to FULL.
        assertFalse(await(cursors.downloadReciterCursorFile(READER)).isAbsent());
        assertEquals(AppContentDownloadStatus.FULL, cursors.checkReciterCursorIsDownloaded(READER));
        File cursor = cursors.getReciterCursorFileWithoutSync(READER, 300).get();
        assertEquals("0 0 0 0 300", new String(Files.readAllBytes(cursor.toPath()), StandardCharsets.US_ASCII));
        // Only the extracted cursor files are kept, not the downloaded archive.
        assertFalse(new File(graph.context.getFilesDir(), "Fenmevio/ali/takip.zip").exists());

        // deleting the cursors keeps the recitation that shares their folder
        cursors.deleteReciterCursorFiles(READER);
        assertEquals(AppContentDownloadStatus.NONE, cursors.checkReciterCursorIsDownloaded(READER));
        // The recitation lives in the same Fenmevio/ali folder as the cursors.
        assertTrue(soundFile.exists());
    }

    @Test
    public void failedDownloadsAreNotCountedAsCompleted() throws Exception {
        // pages 2, 3 and 4 are missing and the server has only page 3
        File recitation = new File(graph.context.getFilesDir(), "Fenmevio/ali");
        // Empty files for pages 5 to 606 count as present, so only pages 2, 3 and 4 are left to
        // fetch.
        recitation.mkdirs();
        for (int page = 5; page <= 606; page++) {
            new File(recitation, page + ".mp3").createNewFile();
        }
        graph.serve(BASE + "ali/3.mp3", new byte[]{1, 2, 3});
        // lastOrError takes the final status: 3 downloads tried for pages 2 to 4, and only page 3
        // completed.
        DownloadStatus<ReciterType> sounds = await(graph.soundRepository().checkMissingReciterSoundFiles(READER).lastOrError());
        assertEquals(3, sounds.totalDownloadCount);
        assertEquals(1, sounds.totalCompletedCount);

        // the server has no cursor zip
        DownloadStatus<ReciterType> cursors = await(graph.cursorRepository().checkMissingReciterCursorFiles(READER).lastOrError());
        // With no archive on the server the cursor download completes nothing.
        assertEquals(0, cursors.totalCompletedCount);
    }
}
