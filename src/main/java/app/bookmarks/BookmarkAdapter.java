/*
 * Adapts a list of Bookmark objects into rows of item_bookmark, each showing the sure name with
 * the ayet number, the page, the cuz and the saved date. setBookmarks replaces the whole list and
 * forces a full rebind. Each bind wires row clicks and remove-icon clicks to the single
 * BookmarkClickListener by adapter position. The list starts empty, so the recycler shows nothing
 * until the first setBookmarks call.
 */
package app.bookmarks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.model.Bookmark;

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.BookmarkViewHolder> {

    /**
     * Two-digit day and month and a four-digit year, separated by dots; Locale.US keeps the digits
     * fixed whatever the device language.
     */
    private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy", Locale.US);

    /**
     * Sure titles indexed from zero, while bookmarks store sure numbers counting from one.
     */
    private final String[] sureNames;
    private List<Bookmark> bookmarks = Collections.emptyList();
    private BookmarkClickListener listener;

    public BookmarkAdapter(String[] sureNames) {
        this.sureNames = sureNames;
    }

    /**
     * The click lambdas capture the position at bind time; it stays current because setBookmarks
     * rebinds every row.
     */
    public void bindBookmark(@NonNull BookmarkViewHolder holder, final int position) {
        Bookmark bookmark = bookmarks.get(position);

        Context context = holder.pageView.getContext();

        // The listener field is read at click time, not at bind time, so setClickListener may be
        // called after rows exist.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null)
                listener.onBookmarkOpened(position);
        });

        holder.removeView.setOnClickListener(v -> {
            if (listener != null)
                listener.onBookmarkRemoved(position);
        });

        // Sure 2, ayet 255 reads sureNames[1] and prints "<name>, 255"; a sure of 0 or one beyond
        // the array length throws ArrayIndexOutOfBoundsException.
        holder.sureView.setText(String.format(
            Locale.getDefault(), "%s, %d", sureNames[bookmark.sure - 1], bookmark.ayet
        ));

        holder.pageView.setText(context.getString(R.string.page_x, bookmark.page));
        holder.cuzView.setText(context.getString(R.string.cuz_x, bookmark.cuz));

        holder.dateView.setText(DATE_FORMAT.format(bookmark.date));
    }

    @NonNull
    @Override
    public BookmarkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BookmarkViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_bookmark, parent, false)
        );
    }

    /**
     * The list is kept by reference, and notifyDataSetChanged redraws every row instead of
     * animating single changes.
     */
    public void setBookmarks(List<Bookmark> bookmarks) {
        this.bookmarks = bookmarks;
        notifyDataSetChanged();
    }

    public void setClickListener(BookmarkClickListener listener) {
        this.listener =  listener;
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BookmarkViewHolder holder, int position) {
        bindBookmark(holder, position);
    }

    protected static class BookmarkViewHolder extends RecyclerView.ViewHolder {

        final TextView sureView, pageView, cuzView, dateView;
        final AppCompatImageView removeView;

        public BookmarkViewHolder(@NonNull View itemView) {
            super(itemView);
            sureView = itemView.findViewById(R.id.surename_ayetnum);
            pageView = itemView.findViewById(R.id.pagenum);
            cuzView = itemView.findViewById(R.id.cuznum);
            dateView = itemView.findViewById(R.id.date_time);
            removeView = itemView.findViewById(R.id.remove);
        }

    }

    public List<Bookmark> getBookmarks() {
        return bookmarks;
    }

    public interface BookmarkClickListener {

        void onBookmarkOpened(int position);

        void onBookmarkRemoved(int position);

    }

}
