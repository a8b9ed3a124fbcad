/*
 * Sets the three injected fields of SettingsViewModel by direct assignment, which works only
 * because those fields are package-private and this class shares their package.
 */
package net.daltafen.android.fenmevio.ui.settings;

import dagger.MembersInjector;

import android.content.Context;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.repository.MealRepository;


public abstract class SettingsViewModel_MembersInjector implements MembersInjector<SettingsViewModel> {

    /**
     * Each setter only stores the given reference, with no null check.
     */
    public static void injectPrefs(SettingsViewModel instance, CommonPrefs prefs) {
        instance.prefs = prefs;
    }

    public static void injectContext(SettingsViewModel instance, Context context) {
        instance.context = context;
    }

    public static void injectMealRepository(SettingsViewModel instance, MealRepository mealRepository) {
        instance.mealRepository = mealRepository;
    }
}
