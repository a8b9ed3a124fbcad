/*
 * Sets HatTypeFragment's package-private prefs field from within the same package, for the
 * component's injection.
 */
package script;

import dagger.MembersInjector;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

public abstract class HatTypeFragmentInjector implements MembersInjector {

    public static void injectPrefs(HatTypeFragment instance, CommonPrefs prefs) {
        instance.prefs = prefs;
    }
}
