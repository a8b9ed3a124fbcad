package app.bookmarks;

import net.daltafen.android.fenmevio.data.repository.BookmarkRepository;

import t2.a_2;

public abstract class BookmarksViewModelInjector implements a_2 {

    public static void injectRepository(BookmarksViewModel viewModel, BookmarkRepository repository) {
        viewModel.repository = repository;
    }

}
