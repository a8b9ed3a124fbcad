/*
 * A view model that gets its DAO from the app component and turns a chosen page range into a
 * SavedMemorization row with the PAGE repeat type.
 */
package app.pagerange;

import viewmodel.BaseViewModel;

import android.app.Application;

import net.daltafen.android.fenmevio.data.database.MemorizationDao;
import net.daltafen.android.fenmevio.model.SavedMemorization;

import injection.AppComponentHolder;

public class PageRangeViewModel extends BaseViewModel {

    /**
     * Package-private so that MemorizationDaoInjector can assign it; it is null until injection
     * has run.
     */
    MemorizationDao memorizationDao;

    public PageRangeViewModel(Application application) {
        super(application);
    }

    @Override
    protected void inject() {
        AppComponentHolder.getComponent().inject(this);
    }

    public void saveRange(int startPage, int endPage, int repeatCount){

        // The id -1 is passed together with the range and repeat count as given; saveRange does no
        // range checks of its own, so callers must validate.
        SavedMemorization savedMemorization = new SavedMemorization(
                -1,
                startPage,
                endPage,
                repeatCount,
                SavedMemorization.RepeatType.PAGE);

        memorizationDao.insertSavedMemorization(savedMemorization);
    }
}
