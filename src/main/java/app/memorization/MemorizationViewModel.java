/*
 * Forwards saves and deletes of SavedMemorization objects to the DAO and exposes the DAO's
 * observable list of saved entries. The DAO is supplied during inject through the app component.
 */
package app.memorization;

import viewmodel.BaseViewModel;

import android.app.Application;

import androidx.lifecycle.LiveData;

import net.daltafen.android.fenmevio.data.database.MemorizationDao;
import net.daltafen.android.fenmevio.model.SavedMemorization;

import injection.AppComponentHolder;

public class MemorizationViewModel extends BaseViewModel {

    /**
     * Package-private so ViewModelInjector.injectDao can assign it. The field is null until
     * injection runs.
     */
    MemorizationDao memorizationDao;

    public MemorizationViewModel(Application application) {
        super(application);
    }

    @Override
    protected void inject() {
        AppComponentHolder.getComponent().inject(this);
    }

    public void saveMemorization(SavedMemorization item) {
        memorizationDao.insertSavedMemorization(item);
    }

    public void deleteMemorization(SavedMemorization item) {
        memorizationDao.deleteSavedMemorization(item);
    }

    public LiveData getSavedMemorizations() {
        return memorizationDao.observeAllSavedMemorization();
    }
}
