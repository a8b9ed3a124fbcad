/*
 * Carries the ayet and sure numbers of a "play" deeplink, using the same "ayet_no" and "sure_no"
 * parameters as the goto variant.
 */
package net.daltafen.android.fenmevio.model.deeplink;

import timber.log.Timber;


import android.net.Uri;

public class PlayAyetDeeplinkData implements DeeplinkData {
    private final int ayetNumber;
    private final int sureNumber;

    public PlayAyetDeeplinkData(int ayetNumber, int sureNumber) {
        this.ayetNumber = ayetNumber;
        this.sureNumber = sureNumber;
    }

    public static PlayAyetDeeplinkData fromUri(Uri uri) {
        // Only the query is read, never the scheme or host, so a goto Uri with these parameters
        // also parses here.
        String ayetNo = uri.getQueryParameter("ayet_no");
        String sureNo = uri.getQueryParameter("sure_no");
        if (ayetNo == null || sureNo == null) {
            return null;
        }
        try {
            return new PlayAyetDeeplinkData(Integer.parseInt(ayetNo), Integer.parseInt(sureNo));
        } catch (Exception e) {
            // Parse failures, such as "5x", are logged and give null.
            Timber.e(e, "Unable to parse the ayet no in the deeplink: ayet: %s, sure: %s", ayetNo, sureNo);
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
        // Ayet 5 and sure 2 give the query "ayet_no=5&sure_no=2" under host "play".
        return Uri.parse(String.format("%s://%s/?ayet_no=%s&sure_no=%s", "hasenathatim", "play", ayetNumber, sureNumber));
    }
}
