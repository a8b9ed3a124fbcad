/*
 * Assigns the five injected fields of FenmevioInternationalDownloadFenmevioService from Dagger
 * Providers. create or the constructor stores one provider per field. injectMembers then calls
 * each provider's get() once, casts the result and passes it to a static inject method, which
 * writes the package-private field directly. The static methods can also be called on their own to
 * set a single field.
 */
package net.daltafen.android.fenmevio.services;

import dagger.MembersInjector;
import javax.inject.Provider;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.repository.HatRepository;
import net.daltafen.android.fenmevio.data.repository.ReciterCursorRepository;
import net.daltafen.android.fenmevio.data.repository.ReciterSoundRepository;

public final class FenmevioInternationalDownloadFenmevioService_MembersInjector implements MembersInjector {
    /**
     * The providers are untyped, so nothing at compile time ties each one to its field; a mismatch
     * shows up only as a ClassCastException in injectMembers.
     */
    private final Provider commonPrefsProvider;
    private final Provider hatRepositoryProvider;
    private final Provider reciterSoundRepositoryProvider;
    private final Provider reciterCursorRepositoryProvider;
    private final Provider serviceDownloadStateHolderProvider;

    /**
     * Argument order is commonPrefs, hat, sound, cursor, state holder. Swapping the two reciter
     * repository providers would compile and fail only when injectMembers runs.
     */
    public FenmevioInternationalDownloadFenmevioService_MembersInjector(Provider commonPrefsProvider, Provider hatRepositoryProvider, Provider reciterSoundRepositoryProvider, Provider reciterCursorRepositoryProvider, Provider serviceDownloadStateHolderProvider) {
        this.commonPrefsProvider = commonPrefsProvider;
        this.hatRepositoryProvider = hatRepositoryProvider;
        this.reciterSoundRepositoryProvider = reciterSoundRepositoryProvider;
        this.reciterCursorRepositoryProvider = reciterCursorRepositoryProvider;
        this.serviceDownloadStateHolderProvider = serviceDownloadStateHolderProvider;
    }

    /**
     * Static factory with the same parameter order as the constructor.
     */
    public static MembersInjector create(Provider commonPrefsProvider, Provider hatRepositoryProvider, Provider reciterSoundRepositoryProvider, Provider reciterCursorRepositoryProvider, Provider serviceDownloadStateHolderProvider) {
        return new FenmevioInternationalDownloadFenmevioService_MembersInjector(commonPrefsProvider, hatRepositoryProvider, reciterSoundRepositoryProvider, reciterCursorRepositoryProvider, serviceDownloadStateHolderProvider);
    }

    /**
     * Writes the field without any null check, so a null provider result leaves the field null.
     */
    public static void injectCommonPrefs(FenmevioInternationalDownloadFenmevioService fenmevioInternationalDownloadFenmevioService, CommonPrefs commonPrefs) {
        fenmevioInternationalDownloadFenmevioService.commonPrefs = commonPrefs;
    }

    public static void injectHatRepository(FenmevioInternationalDownloadFenmevioService fenmevioInternationalDownloadFenmevioService, HatRepository hatRepository) {
        fenmevioInternationalDownloadFenmevioService.hatRepository = hatRepository;
    }

    public static void injectReciterCursorRepository(FenmevioInternationalDownloadFenmevioService fenmevioInternationalDownloadFenmevioService, ReciterCursorRepository reciterCursorRepository) {
        fenmevioInternationalDownloadFenmevioService.reciterCursorRepository = reciterCursorRepository;
    }

    public static void injectReciterSoundRepository(FenmevioInternationalDownloadFenmevioService fenmevioInternationalDownloadFenmevioService, ReciterSoundRepository reciterSoundRepository) {
        fenmevioInternationalDownloadFenmevioService.reciterSoundRepository = reciterSoundRepository;
    }

    public static void injectServiceDownloadStateHolder(FenmevioInternationalDownloadFenmevioService fenmevioInternationalDownloadFenmevioService, ServiceDownloadStateHolder serviceDownloadStateHolder) {
        fenmevioInternationalDownloadFenmevioService.serviceDownloadStateHolder = serviceDownloadStateHolder;
    }

    /**
     * Untyped entry point of the MembersInjector interface. Any object that is not the download
     * service throws a ClassCastException here.
     */
    public void injectMembers(Object obj) {
        injectMembers((FenmevioInternationalDownloadFenmevioService) obj);
    }

    public void injectMembers(FenmevioInternationalDownloadFenmevioService fenmevioInternationalDownloadFenmevioService) {
        // Each injection asks every provider anew, so whether instances are shared across service
        // instances depends on how the providers are scoped.
        injectCommonPrefs(fenmevioInternationalDownloadFenmevioService, (CommonPrefs) this.commonPrefsProvider.get());
        injectHatRepository(fenmevioInternationalDownloadFenmevioService, (HatRepository) this.hatRepositoryProvider.get());
        injectReciterSoundRepository(fenmevioInternationalDownloadFenmevioService, (ReciterSoundRepository) this.reciterSoundRepositoryProvider.get());
        injectReciterCursorRepository(fenmevioInternationalDownloadFenmevioService, (ReciterCursorRepository) this.reciterCursorRepositoryProvider.get());
        // The state holder is the one field this injector sets that the media player injector does
        // not.
        injectServiceDownloadStateHolder(fenmevioInternationalDownloadFenmevioService, (ServiceDownloadStateHolder) this.serviceDownloadStateHolderProvider.get());
    }
}
