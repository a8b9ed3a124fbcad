/*
 * Sets BackgroundColorFragment's package-private prefs field, which is why this class sits in the
 * same package.
 */
package script;

import dagger.MembersInjector;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

public abstract class BackgroundColorFragmentInjector implements MembersInjector {

    public static void injectPrefs(BackgroundColorFragment instance, CommonPrefs prefs) {
        instance.prefs = prefs;
    }
}
