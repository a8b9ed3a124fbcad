package app.memorization;

import net.daltafen.android.fenmevio.data.database.MemorizationDao;

import t2.a_2;

public abstract class ViewModelInjector implements a_2 {

    public static void injectDao(MemorizationViewModel viewModel, MemorizationDao memorizationDao) {
        // Writes the package-private field directly, with no null check.
        viewModel.memorizationDao = memorizationDao;
    }
}
