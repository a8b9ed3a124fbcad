package app.meal.ui;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

import members.Injector;

/**
 * Fills the package-private prefs field. This must run before FontSizeFragment.onViewCreated reads
 * it.
 */
public abstract class FontSizeFragmentInjector implements Injector {
  public static void injectPrefs(FontSizeFragment instance, CommonPrefs prefs) {
    instance.prefs = prefs;
  }
}
