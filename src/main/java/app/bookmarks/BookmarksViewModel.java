/*
 * Passes bookmark add, delete and observe calls straight to a BookmarkRepository, which the app
 * component fills in through inject() rather than through the constructor.
 */
package app.bookmarks;

import viewmodel.BaseViewModel;

import android.app.Application;

import androidx.lifecycle.LiveData;

import java.util.List;

import injection.AppComponentHolder;
import net.daltafen.android.fenmevio.data.repository.BookmarkRepository;
import net.daltafen.android.fenmevio.model.Bookmark;

public class BookmarksViewModel extends BaseViewModel {

    /**
     * Package-private so that BookmarksViewModelInjector can assign it.
     */
    BookmarkRepository repository;

    public BookmarksViewModel(Application application) {
        super(application);
    }

    @Override
    protected void inject() {
        AppComponentHolder.getComponent().inject(this);
    }

    public void addBookmark(Bookmark bookmark) {
        repository.addBookmark(bookmark);
    }

    public void deleteBookmark(Bookmark bookmark) {
        repository.deleteBookmark(bookmark);
    }

    /**
     * Returns the repository's LiveData itself; no filtering or sorting happens here.
     */
    public LiveData<List<Bookmark>> observeBookmarks() {
        return repository.observeBookmarks();
    }

}
