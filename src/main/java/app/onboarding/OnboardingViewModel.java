/*
 * ViewModel for the onboarding screen whose only state is the CommonPrefs field, filled when
 * inject() hands this instance to the app-wide component.
 */
package app.onboarding;

import viewmodel.BaseViewModel;

import android.app.Application;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

import injection.AppComponentHolder;

/**
 * ViewModel for the onboarding screen.
 */
public class OnboardingViewModel extends BaseViewModel {

    /**
     * Package-private so that ViewModelInjector.injectPrefs can assign it directly.
     */
    CommonPrefs prefs;

    public OnboardingViewModel(Application application) {
        super(application);
    }

    @Override
    protected void inject() {
        AppComponentHolder.getComponent().inject(this);
    }
}
