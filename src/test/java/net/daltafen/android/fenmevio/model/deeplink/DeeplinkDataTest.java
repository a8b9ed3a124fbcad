/*
 * Checks that each deep-link data class reads back from the Uri its toUri builds the same numbers
 * it was made with, and that fromUri returns null when a number is not numeric or a needed one is
 * absent.
 */
package net.daltafen.android.fenmevio.model.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkDataTest {

    @Test
    public void linksReadBackWhatTheyWrite() {
        GoToAyetDeeplinkData goTo = GoToAyetDeeplinkData.fromUri(new GoToAyetDeeplinkData(255, 2).toUri());
        assertEquals(255, goTo.getAyetNumber());
        assertEquals(2, goTo.getSureNumber());
        assertEquals(77, PlayPageDeeplinkData.fromUri(new PlayPageDeeplinkData(77).toUri()).getPageNumber());
        assertEquals(12, GoToPageDeeplinkData.fromUri(new GoToPageDeeplinkData(12).toUri()).getPageNumber());
        PlayAyetDeeplinkData play = PlayAyetDeeplinkData.fromUri(new PlayAyetDeeplinkData(7, 1).toUri());
        assertEquals(7, play.getAyetNumber());
        assertEquals(1, play.getSureNumber());
    }

    @Test
    public void missingOrBadNumbersGiveNoLink() {
        // page_no=x is not a number, and the goto link carries ayet_no but no sure number, so both
        // give null.
        assertNull(PlayPageDeeplinkData.fromUri(Uri.parse("hasenathatim://play/?page_no=x")));
        assertNull(GoToAyetDeeplinkData.fromUri(Uri.parse("hasenathatim://goto/?ayet_no=3")));
    }
}
