package net.daltafen.android.fenmevio.services;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.repository.HatRepository;
import net.daltafen.android.fenmevio.data.repository.ReciterCursorRepository;
import net.daltafen.android.fenmevio.data.repository.ReciterSoundRepository;

public final class FenmevioInternationalMediaPlayerService_MembersInjector implements t2.a_2 {
    private final P2.a_2 commonPrefsProvider;
    private final P2.a_2 hatRepositoryProvider;
    private final P2.a_2 reciterCursorRepositoryProvider;
    private final P2.a_2 reciterSoundRepositoryProvider;

    /**
     * Cursor comes before sound here, the reverse of the download service injector. The shared
     * provider type will not catch a swap.
     */
    public FenmevioInternationalMediaPlayerService_MembersInjector(P2.a_2 commonPrefsProvider, P2.a_2 hatRepositoryProvider, P2.a_2 reciterCursorRepositoryProvider, P2.a_2 reciterSoundRepositoryProvider) {
        this.commonPrefsProvider = commonPrefsProvider;
        this.hatRepositoryProvider = hatRepositoryProvider;
        this.reciterCursorRepositoryProvider = reciterCursorRepositoryProvider;
        this.reciterSoundRepositoryProvider = reciterSoundRepositoryProvider;
    }

    public static t2.a_2 create(P2.a_2 commonPrefsProvider, P2.a_2 hatRepositoryProvider, P2.a_2 reciterCursorRepositoryProvider, P2.a_2 reciterSoundRepositoryProvider) {
        return new FenmevioInternationalMediaPlayerService_MembersInjector(commonPrefsProvider, hatRepositoryProvider, reciterCursorRepositoryProvider, reciterSoundRepositoryProvider);
    }

    /**
     * Writing the field directly requires it to stay non-private in the service.
     */
    public static void injectCommonPrefs(FenmevioInternationalMediaPlayerService fenmevioInternationalMediaPlayerService, CommonPrefs commonPrefs) {
        fenmevioInternationalMediaPlayerService.commonPrefs = commonPrefs;
    }

    public static void injectHatRepository(FenmevioInternationalMediaPlayerService fenmevioInternationalMediaPlayerService, HatRepository hatRepository) {
        fenmevioInternationalMediaPlayerService.hatRepository = hatRepository;
    }

    public static void injectReciterCursorRepository(FenmevioInternationalMediaPlayerService fenmevioInternationalMediaPlayerService, ReciterCursorRepository reciterCursorRepository) {
        fenmevioInternationalMediaPlayerService.reciterCursorRepository = reciterCursorRepository;
    }

    public static void injectReciterSoundRepository(FenmevioInternationalMediaPlayerService fenmevioInternationalMediaPlayerService, ReciterSoundRepository reciterSoundRepository) {
        fenmevioInternationalMediaPlayerService.reciterSoundRepository = reciterSoundRepository;
    }

    /**
     * Casts, so passing anything but the media player service throws ClassCastException.
     */
    public void injectMembers(Object obj) {
        injectMembers((FenmevioInternationalMediaPlayerService) obj);
    }

    /**
     * get() is called once per provider each time, and each result is cast to its field's type.
     */
    public void injectMembers(FenmevioInternationalMediaPlayerService fenmevioInternationalMediaPlayerService) {
        injectCommonPrefs(fenmevioInternationalMediaPlayerService, (CommonPrefs) this.commonPrefsProvider.get());
        injectHatRepository(fenmevioInternationalMediaPlayerService, (HatRepository) this.hatRepositoryProvider.get());
        injectReciterCursorRepository(fenmevioInternationalMediaPlayerService, (ReciterCursorRepository) this.reciterCursorRepositoryProvider.get());
        injectReciterSoundRepository(fenmevioInternationalMediaPlayerService, (ReciterSoundRepository) this.reciterSoundRepositoryProvider.get());
    }
}
