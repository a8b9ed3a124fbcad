package app.onboarding;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

import t2.a_2;

public abstract class ViewModelInjector implements a_2 {
    /**
     * Writes the field directly, so prefs must stay visible within app.onboarding.
     */
    public static void injectPrefs(
            OnboardingViewModel t, CommonPrefs u) {
        t.prefs = u;
    }

}
