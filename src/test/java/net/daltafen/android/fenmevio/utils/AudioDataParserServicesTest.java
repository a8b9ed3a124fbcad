/*
 * Runs AudioDataParser on files that ServicesTestContent writes into a temporary folder. One test
 * compares the parsed results for the default reciter with those for another reciter. The other
 * test checks that a file is deleted after it fails to parse four times in a row.
 */
package net.daltafen.android.fenmevio.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.daltafen.android.fenmevio.model.ReciterType;
import net.daltafen.android.fenmevio.services.ServicesTestContent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioDataParserServicesTest {
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsRectRecordsAndAyetsScaledByTheReciterMultiplier() throws Exception {
        File file = ServicesTestContent.writeCursor(folder.newFile("12.txt"), 0.5f);

        AudioDataParser parser = new AudioDataParser(file, ReciterType.DEFAULT_READER_TYPE, 12);
        assertTrue(parser.parse());
        // The virtual rectangle spans 10,20 to 810,620, that is 800 by 600.
        assertEquals(new Rect(10, 20, 810, 620), parser.getVirtualRectangle());
        assertEquals(Arrays.asList(0L, 44100L, 88200L, 132300L), parser.getTimeStamps());
        assertEquals(Arrays.asList("1.1", "1.2"), parser.getAyets());
        // Verse start times are a subset of the timestamps: 1.2 starts at 88200, the third
        // timestamp.
        assertEquals(Arrays.asList(0L, 88200L), parser.getAyetTimes());
        // The first verse's positions are two points, 100,50 and 300,50.
        assertArrayEquals(new int[][]{{100, 50}, {300, 50}}, parser.getAyetPositions().get(0));
        assertArrayEquals(new int[]{300, 100}, parser.getTimePositions().get(3));

        AudioDataParser other = new AudioDataParser(file, new ReciterType("other", "Other", "1 MB"), 12);
        assertTrue(other.parse());
        // For another reciter every timestamp doubles, so 44100 becomes 88200 and 132300 becomes
        // 264600.
        assertEquals(Arrays.asList(0L, 88200L, 176400L, 264600L), other.getTimeStamps());
    }

    @Test
    public void fourthFailureInARowDeletesTheFile() throws Exception {
        File good = ServicesTestContent.writeCursor(folder.newFile("2.txt"), 1f);
        // Written as UTF-16 with content the parser rejects.
        File bad = ServicesTestContent.write(folder.newFile("3.txt"), "800*600|x*1.1".getBytes(StandardCharsets.UTF_16));
        // A different file parses successfully before the failures begin.
        assertTrue(new AudioDataParser(good, ReciterType.DEFAULT_READER_TYPE, 2).parse());

        // Three failed parses leave the file in place.
        for (int i = 0; i < 3; i++) {
            assertFalse(new AudioDataParser(bad, ReciterType.DEFAULT_READER_TYPE, 3).parse());
        }
        assertTrue(bad.exists());
        // The fourth failure in a row deletes it.
        assertFalse(new AudioDataParser(bad, ReciterType.DEFAULT_READER_TYPE, 3).parse());
        assertFalse(bad.exists());
    }
}
