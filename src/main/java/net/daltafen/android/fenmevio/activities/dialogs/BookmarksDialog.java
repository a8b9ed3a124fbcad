/*
 * Builds its BookmarksViewModel with the application factory's create, outside any ViewModelStore,
 * so each onCreate gets a fresh one. The list and the empty view are driven only by
 * observeBookmarks: adding and removing go to the view model, and the observer then hands the new
 * list to the adapter. Bookmarks hold 1-based sura, ayet and cuz numbers.
 */
package net.daltafen.android.fenmevio.activities.dialogs;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmarks.BookmarkAdapter;
import app.bookmarks.BookmarksViewModel;
import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.model.Bookmark;
import net.daltafen.android.fenmevio.utils.KuranHelper;

/**
 * The program's bookmarks for the older home: lists them, adds the last played ayet (or the first
 * ayet of the current page) and removes them. Picking one gives selectedSure and ayetIndex
 * (0-based) and pageNum; getSelection is null when closed without a pick.
 */
public class BookmarksDialog extends SelectionDialog {

    /**
     * Read at each Add click, so the page and the last played ayet are the ones given at
     * construction.
     */
    private final Bundle parms;
    public BookmarksDialog(Context context, Bundle parms) {
        super(context);
        this.parms = parms;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bookmarks);
        // Full screen, as the layout's list takes the height left.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        BookmarksViewModel viewModel = ViewModelProvider.AndroidViewModelFactory
                .getInstance((Application) getContext().getApplicationContext()).create(BookmarksViewModel.class);
        BookmarkAdapter adapter = new BookmarkAdapter(getContext().getResources().getStringArray(R.array.sure_names));
        RecyclerView list = findViewById(R.id.recyclerview);
        View empty = findViewById(R.id.empty);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        adapter.setClickListener(new BookmarkAdapter.BookmarkClickListener() {
            @Override
            public void onBookmarkOpened(int position) {
                Bookmark bookmark = adapter.getBookmarks().get(position);
                Bundle selection = new Bundle();
                // Back to 0-based: a bookmark at sura 2, ayet 255 gives selectedSure 1 and
                // ayetIndex 254.
                selection.putInt("selectedSure", bookmark.sure - 1);
                selection.putInt("ayetIndex", bookmark.ayet - 1);
                selection.putInt("pageNum", bookmark.page);
                select(selection);
            }

            @Override
            public void onBookmarkRemoved(int position) {
                // The adapter is not changed here; the observer refreshes it.
                viewModel.deleteBookmark(adapter.getBookmarks().get(position));
                Toast.makeText(getContext(), R.string.bookmark_removed, Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.add1).setOnClickListener(v -> {
            // The last played ayet is "sura.ayet", 1-based; without one the page's first ayet.
            int page = parms.getInt("currentPageNumber");
            String ayetId = parms.getString("lastPlayedAyetId");
            int sure, ayet;
            if (ayetId != null) {
                // split takes a regex, so the dot is bracketed: "2.255" gives sura 2 and ayet 255;
                // a string without a dot or with a non-number throws.
                String[] parts = ayetId.split("[.]");
                sure = Integer.parseInt(parts[0]);
                ayet = Integer.parseInt(parts[1]);
            } else {
                // start holds 0-based sura and ayet indexes, so both are raised by one to match
                // the stored form.
                int[] start = KuranHelper.getSureAndAyetIndexOfPageStart(page);
                sure = start[0] + 1;
                ayet = start[1] + 1;
            }
            // The cuz is stored one above what getCuzOfAyet returns, and the time is the current
            // epoch milliseconds.
            viewModel.addBookmark(new Bookmark(page, sure, ayet, KuranHelper.getCuzOfAyet(sure, ayet) + 1,
                    System.currentTimeMillis()));
            Toast.makeText(getContext(), R.string.bookmark_added, Toast.LENGTH_SHORT).show();
        });
        findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        // Runs with the current list once the dialog's lifecycle is started, and again after each
        // change; an empty list shows the empty view instead.
        viewModel.observeBookmarks().observe(this, bookmarks -> {
            empty.setVisibility(bookmarks.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.setBookmarks(bookmarks);
        });
    }
}
