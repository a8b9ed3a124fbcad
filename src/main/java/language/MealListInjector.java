package language;

import dagger.MembersInjector;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

public abstract class MealListInjector implements MembersInjector {

    public static void injectPrefs(MealListHolder instance, CommonPrefs prefs) {
        instance.prefs = prefs;
    }
}
