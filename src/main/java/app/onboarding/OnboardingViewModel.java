package app.onboarding;

import viewmodel.BaseViewModel;

import android.app.Application;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

import injection.AppComponent2;

/**
 * ViewModel for the onboarding screen.
 */
public class OnboardingViewModel extends BaseViewModel {

    /**
     * Package-private so ViewModelInjector.injectPrefs can assign it; the constructor leaves it
     * null.
     */
    CommonPrefs prefs;

    public OnboardingViewModel(Application application) {
        super(application);
    }

    @Override
    protected void inject() {
        AppComponent2.getInstance().getComponent().inject(this);
    }
}
