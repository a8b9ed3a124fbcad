/*
 * Members-injection helper that writes CommonPrefs into LanguageFragment's package-private prefs
 * field.
 */
package language;

import dagger.MembersInjector;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

public abstract class LanguageFragmentInjector implements MembersInjector {

    public static void injectPrefs(LanguageFragment instance, CommonPrefs prefs) {
        instance.prefs = prefs;
    }
}
