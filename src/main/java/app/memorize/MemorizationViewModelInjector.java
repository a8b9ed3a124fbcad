/*
 * Member injector that assigns a MemorizationDao to a MemorizationViewModel's package-private dao
 * field.
 */
package app.memorize;

import net.daltafen.android.fenmevio.data.database.MemorizationDao;

import dagger.MembersInjector;

public abstract class MemorizationViewModelInjector implements MembersInjector {

    public static void injectDao(MemorizationViewModel memorizationViewModel, MemorizationDao memorizationDao) {
        memorizationViewModel.dao = memorizationDao;
    }
}
