package net.daltafen.android.fenmevio.services;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.repository.HatRepository;
import net.daltafen.android.fenmevio.data.repository.ReciterCursorRepository;
import net.daltafen.android.fenmevio.data.repository.ReciterSoundRepository;

public final class FenmevioInternationalDownloadFenmevioService_MembersInjector implements t2.a_2 {
    private final P2.a_2 commonPrefsProvider;
    private final P2.a_2 hatRepositoryProvider;
    private final P2.a_2 reciterSoundRepositoryProvider;
    private final P2.a_2 reciterCursorRepositoryProvider;
    private final P2.a_2 serviceDownloadStateHolderProvider;

    /**
     * All providers share one type, so swapping two arguments still compiles. Callers must pass
     * them in this order, with sound before cursor.
     */
    public FenmevioInternationalDownloadFenmevioService_MembersInjector(P2.a_2 commonPrefsProvider, P2.a_2 hatRepositoryProvider, P2.a_2 reciterSoundRepositoryProvider, P2.a_2 reciterCursorRepositoryProvider, P2.a_2 serviceDownloadStateHolderProvider) {
        this.commonPrefsProvider = commonPrefsProvider;
        this.hatRepositoryProvider = hatRepositoryProvider;
        this.reciterSoundRepositoryProvider = reciterSoundRepositoryProvider;
        this.reciterCursorRepositoryProvider = reciterCursorRepositoryProvider;
        this.serviceDownloadStateHolderProvider = serviceDownloadStateHolderProvider;
    }

    /**
     * Takes the same argument order as the constructor.
     */
    public static t2.a_2 create(P2.a_2 commonPrefsProvider, P2.a_2 hatRepositoryProvider, P2.a_2 reciterSoundRepositoryProvider, P2.a_2 reciterCursorRepositoryProvider, P2.a_2 serviceDownloadStateHolderProvider) {
        return new FenmevioInternationalDownloadFenmevioService_MembersInjector(commonPrefsProvider, hatRepositoryProvider, reciterSoundRepositoryProvider, reciterCursorRepositoryProvider, serviceDownloadStateHolderProvider);
    }

    /**
     * These static setters write the service fields directly, so they compile only while those
     * fields stay non-private.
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
     * Casts, so passing any other object type throws ClassCastException.
     */
    public void injectMembers(Object obj) {
        injectMembers((FenmevioInternationalDownloadFenmevioService) obj);
    }

    /**
     * Calls get() once per provider on every call and casts the result to the field's type.
     */
    public void injectMembers(FenmevioInternationalDownloadFenmevioService fenmevioInternationalDownloadFenmevioService) {
        injectCommonPrefs(fenmevioInternationalDownloadFenmevioService, (CommonPrefs) this.commonPrefsProvider.get());
        injectHatRepository(fenmevioInternationalDownloadFenmevioService, (HatRepository) this.hatRepositoryProvider.get());
        injectReciterSoundRepository(fenmevioInternationalDownloadFenmevioService, (ReciterSoundRepository) this.reciterSoundRepositoryProvider.get());
        injectReciterCursorRepository(fenmevioInternationalDownloadFenmevioService, (ReciterCursorRepository) this.reciterCursorRepositoryProvider.get());
        injectServiceDownloadStateHolder(fenmevioInternationalDownloadFenmevioService, (ServiceDownloadStateHolder) this.serviceDownloadStateHolderProvider.get());
    }
}
