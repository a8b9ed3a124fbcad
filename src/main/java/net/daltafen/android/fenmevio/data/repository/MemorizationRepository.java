/*
 * Forwards saved memorization inserts, deletes, list queries and LiveData observation to
 * MemorizationDao unchanged, with no caching or checks of its own.
 */
package net.daltafen.android.fenmevio.data.repository;

import androidx.lifecycle.LiveData;

import java.util.List;

import net.daltafen.android.fenmevio.data.database.MemorizationDao;
import net.daltafen.android.fenmevio.model.SavedMemorization;

public class MemorizationRepository {

    private final MemorizationDao dao;

    public MemorizationRepository(MemorizationDao dao) {
        this.dao = dao;
    }

    public void deleteSavedMemorization(SavedMemorization memorization) {
        dao.deleteSavedMemorization(memorization);
    }

    public List<SavedMemorization> getSavedMemorizations() {
        return dao.getSavedMemorizations();
    }

    /**
     * Returns the DAO's insert result unchanged.
     */
    public long insertSavedMemorization(SavedMemorization memorization) {
        return dao.insertSavedMemorization(memorization);
    }

    public LiveData<List<SavedMemorization>> observeAllSavedMemorization() {
        return dao.observeAllSavedMemorization();
    }

}
