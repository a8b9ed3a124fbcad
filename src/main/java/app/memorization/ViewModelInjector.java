/*
 * A static helper for Dagger member injection that assigns a DAO to the view model's
 * package-private field.
 */
package app.memorization;

import dagger.MembersInjector;

import net.daltafen.android.fenmevio.data.database.MemorizationDao;


public abstract class ViewModelInjector implements MembersInjector {

    public static void injectDao(MemorizationViewModel viewModel, MemorizationDao memorizationDao) {
        viewModel.memorizationDao = memorizationDao;
    }
}
