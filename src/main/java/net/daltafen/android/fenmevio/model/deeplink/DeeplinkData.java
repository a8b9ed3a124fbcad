/*
 * Common type for deeplink payloads that can turn themselves back into a Uri.
 */
package net.daltafen.android.fenmevio.model.deeplink;

import android.net.Uri;

public interface DeeplinkData {

    Uri toUri();

}
