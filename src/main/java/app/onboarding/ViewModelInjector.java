/*
 * Static helper that assigns a CommonPrefs instance straight into an OnboardingViewModel's
 * package-private prefs field.
 */
package app.onboarding;

import dagger.MembersInjector;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;


public abstract class ViewModelInjector implements MembersInjector {
    public static void injectPrefs(
            OnboardingViewModel viewModel, CommonPrefs prefs) {
        viewModel.prefs = prefs;
    }

}
