/*
 * Writes a CommonPrefs into the provider's package-visible prefs field, which it can reach by
 * sharing that package.
 */
package net.daltafen.android.fenmevio.widget;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

import dagger.MembersInjector;

public abstract class WidgetPrefsInjector implements MembersInjector {
    public static void setProviderPrefs(DaltafenFenmevioAppWidgetProvider target, CommonPrefs prefs) {
        target.prefs = prefs;
    }
}
