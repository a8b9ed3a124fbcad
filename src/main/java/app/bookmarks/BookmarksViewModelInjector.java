/*
 * Static setter that field-injects the repository into a BookmarksViewModel, relying on shared
 * package access.
 */
package app.bookmarks;

import dagger.MembersInjector;

import net.daltafen.android.fenmevio.data.repository.BookmarkRepository;


public abstract class BookmarksViewModelInjector implements MembersInjector {

    public static void injectRepository(BookmarksViewModel viewModel, BookmarkRepository repository) {
        viewModel.repository = repository;
    }

}
