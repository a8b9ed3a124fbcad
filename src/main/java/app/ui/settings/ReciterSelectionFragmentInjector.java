package app.ui.settings;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

import di.Injector;

public abstract class ReciterSelectionFragmentInjector implements Injector {
    /**
     * Writes the field directly, so prefs must not become private.
     */
    public static void injectPrefs(ReciterSelectionFragment downloadTokenFragment, CommonPrefs prefs){
        downloadTokenFragment.prefs = prefs;
    }
}
