/*
 * Assigns CommonPrefs to a BaseActivity's prefs field; BaseActivity itself never sets it.
 */
package app.base;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

import dagger.MembersInjector;

public abstract class PrefsInjector implements MembersInjector {

    public static void injectPrefs(BaseActivity activity, CommonPrefs prefs) {
        activity.prefs = prefs;
    }
}
