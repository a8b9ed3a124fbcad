/*
 * Static hook that assigns the CommonPrefs dependency to the package-private prefs field of a
 * MealPickerFragment.
 */
package app.meal.ui;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

import dagger.MembersInjector;

public abstract class MealPickerFragmentInjector implements MembersInjector {
  public static void injectPrefs(MealPickerFragment instance, CommonPrefs prefs) {
    instance.prefs = prefs;
  }
}
