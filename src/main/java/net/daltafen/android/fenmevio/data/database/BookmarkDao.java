/*
 * Room DAO for bookmarks: insert returns the new row id, delete matches by primary key, and both
 * reads list newest first by date, either once or as LiveData that re-emits on table changes.
 */
package net.daltafen.android.fenmevio.data.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import net.daltafen.android.fenmevio.model.Bookmark;

@Dao
public interface BookmarkDao {

    @Insert
    long insertBookmark(Bookmark bookmark);

    @Delete
    void deleteBookmark(Bookmark bookmark);

    @Query("SELECT * FROM bookmarks ORDER BY date DESC")
    List<Bookmark> getAllBookmarks();

    @Query("SELECT * FROM bookmarks ORDER BY date DESC")
    LiveData<List<Bookmark>> getAllBookmarksLiveData();
}
