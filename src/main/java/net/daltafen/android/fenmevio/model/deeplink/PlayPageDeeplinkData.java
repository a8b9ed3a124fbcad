/*
 * Carries a page number for a "play" deeplink, using the same "page_no" parameter as the goto page
 * variant.
 */
package net.daltafen.android.fenmevio.model.deeplink;

import timber.log.Timber;


import android.net.Uri;

public class PlayPageDeeplinkData implements DeeplinkData {
    private final int pageNumber;

    public PlayPageDeeplinkData(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public static PlayPageDeeplinkData fromUri(Uri uri) {
        // Reads only page_no, so a goto page Uri parses here too; a missing or unparsable value
        // gives null.
        String pageNo = uri.getQueryParameter("page_no");
        if (pageNo == null) {
            return null;
        }
        try {
            return new PlayPageDeeplinkData(Integer.parseInt(pageNo));
        } catch (Exception e) {
            Timber.e(e, "Unable to parse the page no in the deeplink: %s", pageNo);
            return null;
        }
    }

    public int getPageNumber() {
        return this.pageNumber;
    }

    @Override
    public Uri toUri() {
        // Page 12 gives the query "page_no=12" under scheme "hasenathatim" and host "play".
        return Uri.parse(String.format("%s://%s/?page_no=%s", "hasenathatim", "play", pageNumber));
    }
}
