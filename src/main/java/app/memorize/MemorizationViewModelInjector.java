package app.memorize;

import net.daltafen.android.fenmevio.data.database.MemorizationDao;

import di.Injector;

public abstract class MemorizationViewModelInjector implements Injector {

    /**
     * Writes the dao field directly, so that field cannot be made private.
     */
    public static void injectDao(MemorizationViewModel memorizationViewModel, MemorizationDao memorizationDao) {
        memorizationViewModel.dao = memorizationDao;
    }
}
