/*
 * Carries the ayet and sure numbers of a "goto" deeplink. fromUri builds it from the "ayet_no" and
 * "sure_no" query parameters, and toUri writes the same two parameters back.
 */
package net.daltafen.android.fenmevio.model.deeplink;

import timber.log.Timber;


import android.net.Uri;

public class GoToAyetDeeplinkData implements DeeplinkData {
    private final int ayetNumber;
    private final int sureNumber;

    public GoToAyetDeeplinkData(int ayetNumber, int sureNumber) {
        this.ayetNumber = ayetNumber;
        this.sureNumber = sureNumber;
    }

    public static GoToAyetDeeplinkData fromUri(Uri uri) {
        String ayetNo = uri.getQueryParameter("ayet_no");
        String sureNo = uri.getQueryParameter("sure_no");
        if (ayetNo == null || sureNo == null) {
            return null;
        }
        try {
            return new GoToAyetDeeplinkData(Integer.parseInt(ayetNo), Integer.parseInt(sureNo));
        } catch (Exception e) {
            // Any parse failure, such as "5x" or a number beyond the int range, is logged with
            // both raw values and turned into null, just as a missing parameter is.
            Timber.e(e, "Unable to parse the ayet no in the deeplink ayet: %s, sure: %s", ayetNo,sureNo);
            return null;
        }
    }

    public int getAyetNumber() {
        return this.ayetNumber;
    }

    public int getSureNumber() {
        return this.sureNumber;
    }

    @Override
    public Uri toUri() {
        // Ayet 5 and sure 2 give the query "ayet_no=5&sure_no=2" under scheme "hasenathatim" and
        // host "goto".
        return Uri.parse(String.format("%s://%s/?ayet_no=%s&sure_no=%s", "hasenathatim", "goto", ayetNumber, sureNumber));
    }
}
