/*
 * Static hook that assigns the CommonPrefs dependency to the package-private prefs field of a
 * FontSizeFragment.
 */
package app.meal.ui;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

import dagger.MembersInjector;

public abstract class FontSizeFragmentInjector implements MembersInjector {
  public static void injectPrefs(FontSizeFragment instance, CommonPrefs prefs) {
    instance.prefs = prefs;
  }
}
