/*
 * Lists the HAT variants, each with a display-name string resource and a URL path segment. It maps
 * both ways between constants and their lower-case names.
 */
package net.daltafen.android.fenmevio.model;

import androidx.annotation.StringRes;

import net.daltafen.android.fenmevio.R;

public enum HatType {

    STANDART(R.string.hat_standart, "AndroidStandartHatlar"),
    DEFAULT(R.string.hat_default, "android");

    @StringRes public final int hatNameResId;
    public final String hatSubUrl;

    HatType(@StringRes int hatNameResId, String hatSubUrl) {
        this.hatNameResId = hatNameResId;
        this.hatSubUrl = hatSubUrl;
    }

    /**
     * The directory name is the lower-case constant name; for example, STANDART gives "standart".
     */
    public String getDirectoryName() {
        return toString();
    }

    @Override
    public String toString() {
        return name().toLowerCase();
    }

    /**
     * Input is upper-cased before valueOf, so "standart" and "Standart" both give STANDART. A null
     * or unknown name throws inside the try and falls back to DEFAULT.
     */
    public static HatType fromString(String hatTypeString) {
        try {
            return HatType.valueOf(hatTypeString.toUpperCase());
        } catch (Exception e) {
            return HatType.DEFAULT;
        }
    }
}
