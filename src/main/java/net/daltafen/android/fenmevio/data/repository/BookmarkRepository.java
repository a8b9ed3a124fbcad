/*
 * Passes bookmark inserts, deletes and queries straight to BookmarkDao with no extra logic.
 * getBookmarks returns a list fetched once, while observeBookmarks hands back the DAO's LiveData
 * for observers.
 */
package net.daltafen.android.fenmevio.data.repository;

import androidx.lifecycle.LiveData;

import java.util.List;

import net.daltafen.android.fenmevio.data.database.BookmarkDao;
import net.daltafen.android.fenmevio.model.Bookmark;

public class BookmarkRepository {
    private final BookmarkDao dao;

    public BookmarkRepository(BookmarkDao dao) {
        this.dao = dao;
    }

    public void addBookmark(Bookmark bookmark) {
        dao.insertBookmark(bookmark);
    }

    public void deleteBookmark(Bookmark bookmark) {
        dao.deleteBookmark(bookmark);
    }

    public List<Bookmark> getBookmarks() {
        return dao.getAllBookmarks();
    }

    public LiveData<List<Bookmark>> observeBookmarks() {
        return dao.getAllBookmarksLiveData();
    }
}
