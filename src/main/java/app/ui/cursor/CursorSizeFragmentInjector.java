/*
 * Dagger member-injection helper that assigns the given CommonPrefs to the package-visible prefs
 * field of a CursorSizeFragment.
 */
package app.ui.cursor;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

import dagger.MembersInjector;

public abstract class CursorSizeFragmentInjector implements MembersInjector {
    public static void injectPrefs(CursorSizeFragment cursorSizeFragment, CommonPrefs commonPrefs) {
        cursorSizeFragment.prefs = commonPrefs;
    }
}
