/*
 * Static hook that assigns an injected CommonPrefs directly to ReciterSelectionFragment's
 * package-private prefs field.
 */
package app.ui.settings;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

import dagger.MembersInjector;

public abstract class ReciterSelectionFragmentInjector implements MembersInjector {
    public static void injectPrefs(ReciterSelectionFragment reciterSelectionFragment, CommonPrefs prefs){
        reciterSelectionFragment.prefs = prefs;
    }
}
