/*
 * Members-injection helper that writes the given CommonPrefs straight into a BottomSheetFragment's
 * prefs field.
 */
package fragment;

import bottomsheet.BottomSheetFragment;
import dagger.MembersInjector;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

public abstract class CommonPrefsInjector implements MembersInjector {

    public static void injectPrefs(BottomSheetFragment instance, CommonPrefs prefs) {
        instance.prefs = prefs;
    }
}
