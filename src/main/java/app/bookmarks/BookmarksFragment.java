/*
 * Full-screen dialog that lists saved bookmarks and lets the user add one for the current reading
 * position, open one, or remove one with undo. show() passes the page and the optional last-played
 * ayet as arguments. onViewCreated turns them into sure, ayet and cuz numbers, builds the adapter
 * and observes the view model's bookmark LiveData. Adapter clicks reach BookmarkItemListener,
 * which either hands the bookmark to OnBookmarkPickedListener and dismisses, or deletes it through
 * the view model; the observer then redraws the list.
 */
package app.bookmarks;

import decoration.DrawableDividerDecoration;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import dialog.BaseDialogFragment;
import injection.AppComponentHolder;
import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.model.Bookmark;
import net.daltafen.android.fenmevio.utils.KuranHelper;

public class BookmarksFragment extends BaseDialogFragment<BookmarksViewModel> {

    private static final String DATA_CURRENT_PAGE_NUMBER = "data_current_page_number";
    private static final String DATA_LAST_PLAYED_AYET_ID = "data_last_played_ayet_id";

    /**
     * Held only as a field, not in the arguments, so an instance rebuilt by the system has no
     * listener; onBookmarkOpened checks for null.
     */
    OnBookmarkPickedListener bookmarkListener;

    BookmarkAdapter adapter;
    private RecyclerView recyclerView;
    private View emptyView;

    private int pageNumber = -1, sureNumber = -1, ayetNumber = -1, cuzNumber = -1;

    public static void show(
        FragmentManager fm, int pageNumber, String lastPlayedAyet, OnBookmarkPickedListener listener
    ) {
        String tag = BookmarksFragment.class.getName();
        // The class name serves as the tag, so a second call while the dialog is attached does
        // nothing.
        if (fm.findFragmentByTag(tag) == null) { // if fragment is already visible on screen, this will be not null
            final BookmarksFragment dialogFragment = new BookmarksFragment();
            final Bundle args = new Bundle();
            args.putInt(DATA_CURRENT_PAGE_NUMBER, pageNumber);
            args.putString(DATA_LAST_PLAYED_AYET_ID, lastPlayedAyet);
            dialogFragment.setArguments(args);
            dialogFragment.bookmarkListener = listener;
            dialogFragment.show(fm, tag);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_bookmarks;
    }

    @Override
    protected void injectDependencies() {
        AppComponentHolder.getComponent().inject(this);
    }

    @Override
    protected Class<BookmarksViewModel> getViewModelClass() {
        return BookmarksViewModel.class;
    }

    @Override
    public int getTheme() {
        return R.style.FullscreenDialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pageNumber = requireArguments().getInt(DATA_CURRENT_PAGE_NUMBER);
        String lastPlayedAyetId = requireArguments().getString(DATA_LAST_PLAYED_AYET_ID);
        // Without a last-played ayet, the bookmark points at the first ayet of the page; the
        // helper returns zero-based indices, hence the +1.
        if (lastPlayedAyetId == null) {
            int[] indices = KuranHelper.getSureAndAyetIndexOfPageStart(pageNumber);
            sureNumber = indices[0] + 1;
            ayetNumber = indices[1] + 1;
        } else {
            // The id has the form "sure.ayet", so "2.255" gives sure 2 and ayet 255; the dot is
            // bracketed because a bare "." in a regex matches any character.
            String[] splits = lastPlayedAyetId.split("[.]");
            sureNumber = Integer.parseInt(splits[0]);
            ayetNumber = Integer.parseInt(splits[1]);
        }
        // Shifted by one like the indices above, so all stored numbers count from one.
        cuzNumber = KuranHelper.getCuzOfAyet(sureNumber, ayetNumber) + 1;

        view.findViewById(R.id.add1).setOnClickListener(v -> {
            // The timestamp taken here is what the adapter later formats as the row date; the
            // toast appears without waiting for the repository.
            viewModel.addBookmark(new Bookmark(pageNumber, sureNumber, ayetNumber, cuzNumber,
                System.currentTimeMillis()));
            Toast.makeText(requireContext(), R.string.bookmark_added, Toast.LENGTH_SHORT).show();
        });

        view.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());

        recyclerView = view.findViewById(R.id.recyclerview);
        emptyView = view.findViewById(R.id.empty);

        adapter = new BookmarkAdapter(requireContext().getResources()
            .getStringArray(R.array.sure_names));
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DrawableDividerDecoration(requireContext(), R.drawable.divider));

        adapter.setClickListener(new BookmarkItemListener(this, view));

        // Bound to the fragment's lifecycle, so updates stop once it is destroyed.
        viewModel.observeBookmarks().observe(this, bookmarks -> showBookmarks(bookmarks));
    }

    private void showBookmarks(List<Bookmark> bookmarks) {
        // When the list is empty only visibility changes; the adapter keeps its last list but
        // stays hidden.
        if (bookmarks.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setBookmarks(bookmarks);
        }
    }

    public interface OnBookmarkPickedListener {

        void onBookmarkPicked(Bookmark bookmark);

    }

    /**
     * Holds the fragment and its root view so clicks can reach the adapter list, the view model
     * and the snackbar anchor.
     */
    static class BookmarkItemListener implements BookmarkAdapter.BookmarkClickListener {

        private final View view;
        private final BookmarksFragment fragment;

        BookmarkItemListener(BookmarksFragment fragment, View view) {
            this.fragment = fragment;
            this.view = view;
        }

        @Override
        public void onBookmarkOpened(int position) {
            // The bookmark is read from the adapter's current list at the clicked position; the
            // dialog closes whether or not a listener is set.
            if (fragment.bookmarkListener != null)
                fragment.bookmarkListener.onBookmarkPicked(fragment.adapter.getBookmarks().get(position));
            fragment.dismiss();
        }

        @Override
        public void onBookmarkRemoved(int position) {
            // On remove, show undo option
            Bookmark bookmarkToBeRemoved = fragment.adapter.getBookmarks().get(position);
            // The bookmark is captured before deletion so that Undo re-adds the same object
            // through the view model.
            Snackbar snackbar = Snackbar.make(
                view.findViewById(R.id.snacky),
                R.string.bookmark_removed,
                Snackbar.LENGTH_LONG
            ).setAction(R.string.undo, v -> fragment.viewModel.addBookmark(bookmarkToBeRemoved));

            // The raised elevation keeps the snackbar drawn above the dialog content.
            ViewCompat.setElevation(snackbar.getView(), 100f);
            snackbar.show();

            // Deletion follows the snackbar; the row disappears when the repository's LiveData
            // emits the shorter list.
            fragment.viewModel.deleteBookmark(bookmarkToBeRemoved);
        }

    }

}
