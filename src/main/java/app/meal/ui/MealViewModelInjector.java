/*
 * Static hooks, one for each field, that assign the CommonPrefs and MealRepository dependencies to
 * the package-private fields of a MealViewModel.
 */
package app.meal.ui;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.repository.MealRepository;

import dagger.MembersInjector;

public abstract class MealViewModelInjector implements MembersInjector {
  public static void injectPrefs(MealViewModel instance, CommonPrefs prefs) {
    instance.prefs = prefs;
  }

  public static void injectRepository(MealViewModel instance, MealRepository repository) {
    instance.repository = repository;
  }
}
