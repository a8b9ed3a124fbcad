package script;

import dagger.MembersInjector;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

public abstract class BookmarkInjector2 implements MembersInjector {

    public static void injectPrefs(BookmarkHolder instance, CommonPrefs prefs) {
        instance.prefs = prefs;
    }
}
