package app.meal.ui;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

import members.Injector;

/**
 * Fills the package-private prefs field that MealPickerFragment reads when confirming or saving a
 * download.
 */
public abstract class MealPickerFragmentInjector implements Injector {
  public static void injectPrefs(MealPickerFragment instance, CommonPrefs prefs) {
    instance.prefs = prefs;
  }
}
