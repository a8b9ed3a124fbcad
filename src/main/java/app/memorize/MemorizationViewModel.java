/*
 * View model that stores a memorization choice through an injected MemorizationDao, marking each
 * saved entry as repeating by verse.
 */
package app.memorize;

import viewmodel.BaseViewModel;

import android.app.Application;

import net.daltafen.android.fenmevio.data.database.MemorizationDao;
import net.daltafen.android.fenmevio.model.SavedMemorization;

import injection.AppComponentHolder;

public class MemorizationViewModel extends BaseViewModel {

    MemorizationDao dao;

    public MemorizationViewModel(Application application) {
        super(application);
    }

    @Override
    protected void inject() {
        AppComponentHolder.getComponent().inject(this);
    }

    /**
     * Inserts its arguments as given: the verse range is zero-based as MemorizationDialog passes
     * it, and no checks happen here.
     */
    public void saveMemorization(int sura, int fromVerse, int toVerse, int repeatCount) {
        dao.insertSavedMemorization(
                new SavedMemorization(sura, fromVerse, toVerse, repeatCount,
                        SavedMemorization.RepeatType.VERSE));
    }
}
