package script;

import dagger.MembersInjector;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

public abstract class ReferenceInjector implements MembersInjector {

    public static void injectPrefs(ReferenceHolder instance, CommonPrefs prefs) {
        instance.prefs = prefs;
    }
}
