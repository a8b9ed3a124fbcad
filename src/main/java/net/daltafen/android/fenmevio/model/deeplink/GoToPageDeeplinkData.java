/*
 * Carries a page number for a "goto" deeplink, read from the "page_no" query parameter and written
 * back under the same name.
 */
package net.daltafen.android.fenmevio.model.deeplink;

import timber.log.Timber;


import android.net.Uri;

public class GoToPageDeeplinkData implements DeeplinkData {
    private final int pageNumber;

    public GoToPageDeeplinkData(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public static GoToPageDeeplinkData fromUri(Uri uri) {
        String pageNo = uri.getQueryParameter("page_no");
        if (pageNo == null) {
            return null;
        }
        try {
            return new GoToPageDeeplinkData(Integer.parseInt(pageNo));
        } catch (Exception e) {
            // Non-numeric or out-of-int-range text, such as "7b", is logged and mapped to null, as
            // is a missing page_no.
            Timber.e(e, "Unable to parse the page no in the deeplink: %s", pageNo);
            return null;
        }
    }

    public int getPageNumber() {
        return this.pageNumber;
    }

    @Override
    public Uri toUri() {
        // Page 12 gives the query "page_no=12" under scheme "hasenathatim" and host "goto".
        return Uri.parse(String.format("%s://%s/?page_no=%s", "hasenathatim", "goto", pageNumber));
    }
}
