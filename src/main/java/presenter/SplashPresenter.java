package presenter;

import android.content.Intent;
import android.net.Uri;

import net.daltafen.android.fenmevio.model.deeplink.DeeplinkData;
import net.daltafen.android.fenmevio.model.deeplink.GoToAyetDeeplinkData;
import net.daltafen.android.fenmevio.model.deeplink.GoToPageDeeplinkData;
import net.daltafen.android.fenmevio.model.deeplink.PlayAyetDeeplinkData;
import net.daltafen.android.fenmevio.model.deeplink.PlayPageDeeplinkData;

/**
 * Shared by the splash and the home screen: the splash hands it each launch intent, and the home
 * screen takes the deeplink it carried, once. It also remembers that the splash's startup work is
 * done in this process.
 */
public class SplashPresenter {
    private DeeplinkData deeplinkData;
    private boolean ready;

    /**
     * Keeps a hasenathatim://goto or hasenathatim://play link of the intent; an intent without
     * one leaves a pending link in place.
     */
    public void handleIntent(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || !"hasenathatim".equals(uri.getScheme())) {
            return;
        }
        DeeplinkData data = null;
        if ("goto".equals(uri.getHost())) {
            data = GoToAyetDeeplinkData.fromUri(uri);
            if (data == null) {
                data = GoToPageDeeplinkData.fromUri(uri);
            }
        } else if ("play".equals(uri.getHost())) {
            data = PlayAyetDeeplinkData.fromUri(uri);
            if (data == null) {
                data = PlayPageDeeplinkData.fromUri(uri);
            }
        }
        if (data != null) {
            deeplinkData = data;
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady() {
        ready = true;
    }

    public boolean hasDeeplink() {
        return deeplinkData != null;
    }

    /**
     * Returns the pending deeplink and forgets it.
     */
    public DeeplinkData consumeDeeplink() {
        DeeplinkData data = deeplinkData;
        deeplinkData = null;
        return data;
    }
}
