/*
 * Assigns four injected fields of FenmevioInternationalMediaPlayerService from Providers:
 * commonPrefs, hatRepository, reciterCursorRepository and reciterSoundRepository. The constructor
 * or create stores the providers, and injectMembers fetches one value from each, casts it and
 * writes it through the matching static inject method.
 */
package net.daltafen.android.fenmevio.services;

import dagger.MembersInjector;
import javax.inject.Provider;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.repository.HatRepository;
import net.daltafen.android.fenmevio.data.repository.ReciterCursorRepository;
import net.daltafen.android.fenmevio.data.repository.ReciterSoundRepository;

public final class FenmevioInternationalMediaPlayerService_MembersInjector implements MembersInjector {
    /**
     * The providers are untyped, so a provider that supplies the wrong type is caught only by the
     * cast in injectMembers, as a ClassCastException.
     */
    private final Provider commonPrefsProvider;
    private final Provider hatRepositoryProvider;
    private final Provider reciterCursorRepositoryProvider;
    private final Provider reciterSoundRepositoryProvider;

    /**
     * The order here is commonPrefs, hat, cursor, sound, which differs from the download service
     * injector's sound-then-cursor order; callers must follow this one.
     */
    public FenmevioInternationalMediaPlayerService_MembersInjector(Provider commonPrefsProvider, Provider hatRepositoryProvider, Provider reciterCursorRepositoryProvider, Provider reciterSoundRepositoryProvider) {
        this.commonPrefsProvider = commonPrefsProvider;
        this.hatRepositoryProvider = hatRepositoryProvider;
        this.reciterCursorRepositoryProvider = reciterCursorRepositoryProvider;
        this.reciterSoundRepositoryProvider = reciterSoundRepositoryProvider;
    }

    /**
     * Same parameter order as the constructor.
     */
    public static MembersInjector create(Provider commonPrefsProvider, Provider hatRepositoryProvider, Provider reciterCursorRepositoryProvider, Provider reciterSoundRepositoryProvider) {
        return new FenmevioInternationalMediaPlayerService_MembersInjector(commonPrefsProvider, hatRepositoryProvider, reciterCursorRepositoryProvider, reciterSoundRepositoryProvider);
    }

    /**
     * The target fields must be visible from this package, since they are assigned directly.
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
     * Entry point for the untyped interface; a non-matching object fails the cast with a
     * ClassCastException.
     */
    public void injectMembers(Object obj) {
        injectMembers((FenmevioInternationalMediaPlayerService) obj);
    }

    public void injectMembers(FenmevioInternationalMediaPlayerService fenmevioInternationalMediaPlayerService) {
        // Each call to injectMembers calls get() on all four providers once, in this order.
        injectCommonPrefs(fenmevioInternationalMediaPlayerService, (CommonPrefs) this.commonPrefsProvider.get());
        injectHatRepository(fenmevioInternationalMediaPlayerService, (HatRepository) this.hatRepositoryProvider.get());
        injectReciterCursorRepository(fenmevioInternationalMediaPlayerService, (ReciterCursorRepository) this.reciterCursorRepositoryProvider.get());
        injectReciterSoundRepository(fenmevioInternationalMediaPlayerService, (ReciterSoundRepository) this.reciterSoundRepositoryProvider.get());
    }
}
