/*
 * Checks KuranHelper's fixed lookup tables: the pairs of zero-based indices at which pages start
 * and end, the per-verse page table AYET_PAGES, getCuzOfAyet with CUZ_KEYS_INT, and isSecdeAyet.
 * Plain JUnit runs these, since the tests touch no Android classes.
 */
package net.daltafen.android.fenmevio.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KuranHelperHomeTest {

    @Test
    public void pageStartsAndEndsMeetAtSuraBorders() {
        // Page 2 covers indices 0,0 to 0,6, and page 3 begins at 1,0, so a sura border falls
        // between the two pages.
        assertArrayEquals(new int[]{0, 0}, KuranHelper.getSureAndAyetIndexOfPageStart(2));
        assertArrayEquals(new int[]{0, 6}, KuranHelper.getSureAndAyetIndexOfPageEnd(2));
        assertArrayEquals(new int[]{1, 0}, KuranHelper.getSureAndAyetIndexOfPageStart(3));
        assertArrayEquals(new int[]{1, 285}, KuranHelper.getSureAndAyetIndexOfPageEnd(50));
        assertArrayEquals(new int[]{2, 0}, KuranHelper.getSureAndAyetIndexOfPageStart(51));
        assertArrayEquals(new int[]{113, 5}, KuranHelper.getSureAndAyetIndexOfPageEnd(605));
        // Page 606 returns the same pair as the end of page 605, the last entry.
        assertArrayEquals(new int[]{113, 5}, KuranHelper.getSureAndAyetIndexOfPageStart(606));
    }

    @Test
    public void versesMapToTheirPagesAndJuz() {
        // One entry per verse, indexed by its global zero-based position, for 6236 entries in all.
        assertEquals(6236, KuranHelper.AYET_PAGES.length);
        // Argument 1 gives 7, the number of entries before that sura; index 6, the last one before
        // it, is on page 2.
        assertEquals(7, KuranHelper.getFirstAyetIndexOfSurah(1));
        assertEquals(2, KuranHelper.AYET_PAGES[6]);
        assertEquals(3, KuranHelper.AYET_PAGES[KuranHelper.getFirstAyetIndexOfSurah(1)]);
        assertEquals(43, KuranHelper.AYET_PAGES[KuranHelper.getFirstAyetIndexOfSurah(1) + 254]);
        assertEquals(605, KuranHelper.AYET_PAGES[6235]);

        // These calls take one-based numbers, since 114 is valid here while 113 is the last
        // zero-based sura index above; the result changes from 0 to 1 between verses 141 and 142.
        assertEquals(0, KuranHelper.getCuzOfAyet(2, 141));
        assertEquals(1, KuranHelper.getCuzOfAyet(2, 142));
        assertEquals(29, KuranHelper.getCuzOfAyet(114, 6));
        assertArrayEquals(new int[]{2, 253}, KuranHelper.CUZ_KEYS_INT[2][0]);
        // Global index 7 + 141 = 148 falls on page 23.
        assertEquals(23, KuranHelper.AYET_PAGES[KuranHelper.getFirstAyetIndexOfSurah(1) + 141]);

        // Verse 19 of sura 96 is marked and verse 18 is not.
        assertTrue(KuranHelper.isSecdeAyet(96, 19));
        assertFalse(KuranHelper.isSecdeAyet(96, 18));
    }
}
