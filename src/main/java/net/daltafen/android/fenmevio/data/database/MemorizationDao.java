/*
 * Room DAO for saved memorizations: insert returns the new row id, delete matches by primary key,
 * and both reads return the whole table in no set order, either once or as LiveData that re-emits
 * when the table changes.
 */
package net.daltafen.android.fenmevio.data.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import net.daltafen.android.fenmevio.model.SavedMemorization;

@Dao
public interface MemorizationDao {

    @Insert
    long insertSavedMemorization(SavedMemorization memorization);

    @Delete
    void deleteSavedMemorization(SavedMemorization memorization);

    @Query("SELECT * FROM saved_memorizations")
    List<SavedMemorization> getSavedMemorizations();

    @Query("SELECT * FROM saved_memorizations")
    LiveData<List<SavedMemorization>> observeAllSavedMemorization();
}
