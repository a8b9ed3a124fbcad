/*
 * Lists downloadable content in a RecyclerView, mixing section headers (items with a null key) and
 * content rows in one list. setItems diffs the current list against the new one, dispatches the
 * changes, then keeps the new list. Each content row gets a status icon and an action icon chosen
 * from the item's downloading flag and download status. Taps on those icons go to the
 * ContentActionListener with the item's key and content type. View type 0 means a content row and
 * 1 a header, and getItemViewType, onCreateViewHolder and onBindViewHolder must agree on these two
 * values.
 */
package net.daltafen.android.fenmevio.ui.manage_content;

import fenmevio.download.DownloadItem;
import fenmevio.download.DownloadItemDiffCallback;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.model.AppContentDownloadStatus;
import net.daltafen.android.fenmevio.model.AppContentType;

public class ManageContentAdapter extends RecyclerView.Adapter {
    /**
     * Resolved once from the constructor's context. completedTint colors the action icon,
     * loadingTint the spinning status icon, and partialTint the clickable download icon.
     */
    private final int completedTint;
    private final int loadingTint;
    private final int partialTint;

    /**
     * Starts empty, so getItemCount is 0 before the first setItems and that first diff reports
     * every new item as an insertion.
     */
    private List<DownloadItem> items = Collections.emptyList();
    /**
     * Null until setListener is called; both click handlers check it, so taps before then do
     * nothing.
     */
    private ContentActionListener listener = null;

    public ManageContentAdapter(Context context) {
        completedTint = ContextCompat.getColor(context, R.color.tint_download_completed);
        loadingTint = ContextCompat.getColor(context, R.color.app_colorPrimary);
        partialTint = ContextCompat.getColor(context, R.color.tint_download_partial);
    }

    public void setItems(List<DownloadItem> items) {
        // The callback compares the list being shown with the incoming one; calculateDiff runs on
        // the calling thread.
        DiffUtil.Callback diffCallback = new DownloadItemDiffCallback(this.items, items);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        // Changes are dispatched first and the new list is stored right after, before RecyclerView
        // rebinds, so binds read the new items. The list is kept by reference, not copied.
        diffResult.dispatchUpdatesTo(this);
        this.items = items;
    }

    public void setListener(ContentActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        DownloadItem item = items.get(position);
        // items without a key are section headers
        return item.key == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        // The casts rely on onCreateViewHolder having built the holder for the same view type this
        // method reports.
        if (getItemViewType(position) == 0) {
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            bindContentItem(contentViewHolder, items.get(position));
        } else {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            bindHeaderItem(headerViewHolder, items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than 0 gets the header layout.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.list_item_download_content,
                    parent, false);
            return new ContentViewHolder(view);
        }

        View view = inflater.inflate(R.layout.list_item_download_header,
                parent, false);
        return new HeaderViewHolder(view);
    }

    private void bindContentItem(ContentViewHolder holder, DownloadItem item) {
        holder.title.setText(item.getTitle(holder.itemView.getContext()));
        // A null subtitle hides the view with GONE; otherwise it is shown and its text reset, so a
        // recycled row never keeps an earlier item's subtitle.
        if (item.getSubtitle(holder.itemView.getContext())== null) {
            holder.subtitle.setVisibility(View.GONE);
        } else {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(item.getSubtitle(holder.itemView.getContext()));
        }

        if (item.downloading) {
            // ANIM_TAG marks a status icon whose loading animation is already running, so
            // rebinding a row that is still downloading does not restart it. The non-downloading
            // branch clears the tag so the next downloading bind sets the animation up again.
            if (holder.statusIcon.getTag() == null) {
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.actionIcon.setVisibility(View.GONE);
                holder.statusIcon.setTag(ANIM_TAG);
                // The cast needs ic_download_loading to inflate to an AnimationDrawable.
                AnimationDrawable loadingIcon = (AnimationDrawable) ContextCompat
                        .getDrawable(holder.itemView.getContext(),
                                R.drawable.ic_download_loading);
                holder.statusIcon.setImageDrawable(loadingIcon);
                ImageViewCompat.setImageTintList(holder.statusIcon,
                        ColorStateList.valueOf(loadingTint));
                loadingIcon.start();
            }
        } else {
            // FULL shows only the action icon (remove) with the completed tint. PARTIAL shows both
            // icons: the status icon to download the rest and the action icon to remove. Any other
            // status shows only the download icon.
            AppContentDownloadStatus status = item.downloadStatus;
            holder.statusIcon.setTag(null);
            if (status == AppContentDownloadStatus.FULL) {
                holder.statusIcon.setVisibility(View.GONE);
                holder.actionIcon.setVisibility(View.VISIBLE);
                holder.actionIcon.setImageResource(R.drawable.ic_download_completed);
                ImageViewCompat.setImageTintList(holder.actionIcon,
                        ColorStateList.valueOf(completedTint));
            } else if (status == AppContentDownloadStatus.PARTIAL) {
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.ic_download_clickable);
                ImageViewCompat.setImageTintList(holder.statusIcon,
                        ColorStateList.valueOf(partialTint));
                holder.actionIcon.setVisibility(View.VISIBLE);
                ImageViewCompat.setImageTintList(holder.actionIcon,
                        ColorStateList.valueOf(completedTint));
            } else {
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.ic_download_clickable);
                ImageViewCompat.setImageTintList(holder.statusIcon,
                        ColorStateList.valueOf(partialTint));
                holder.actionIcon.setVisibility(View.GONE);
            }
        }

        // The words under the icons show with them; while in flight the status icon cancels.
        holder.statusWord.setVisibility(holder.statusIcon.getVisibility());
        holder.statusWord.setText(item.downloading ? R.string.cancel : R.string.download);
        // The action label follows the action icon's visibility, as the status label does above.
        holder.actionWord.setVisibility(holder.actionIcon.getVisibility());

        // The lambda captures this bind's item and reads item.downloading when tapped: true calls
        // onCancelClick, false calls onDownloadClick.
        holder.statusIcon.setOnClickListener(v -> {
            if (listener != null) {
                if (item.downloading) {
                    // This is cancel action
                    listener.onCancelClick(item.key, item.contentType);
                } else {
                    listener.onDownloadClick(item.key, item.contentType);
                }
            }
        });

        // The action icon always reports a removal for the bound item.
        holder.actionIcon.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRemoveClick(item.key, item.contentType);
            }
        });
    }

    /**
     * Header rows show only the item's title.
     */
    private void bindHeaderItem(HeaderViewHolder holder, DownloadItem item) {
        holder.title.setText(item.getTitle(holder.itemView.getContext()));
    }

    /**
     * Only null versus non-null is tested, so the tag's text has no other use.
     */
    private static final String ANIM_TAG = "ANIM";

    /**
     * Looks up the row's six child views once per inflated layout, so each bind reuses them.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView subtitle;
        public final AppCompatImageView statusIcon;
        public final AppCompatImageView actionIcon;
        public final TextView statusWord;
        public final TextView actionWord;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.represent_content_title);
            subtitle = itemView.findViewById(R.id.represent_content_subtitle);
            statusIcon = itemView.findViewById(R.id.download_status);
            actionIcon = itemView.findViewById(R.id.action_icon);
            statusWord = itemView.findViewById(R.id.download_status_word);
            actionWord = itemView.findViewById(R.id.action_icon_word);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);

            // The header layout's root view is itself the TextView, so this cast fails if that
            // layout's root changes.
            title = (TextView) itemView ;
        }
    }

    /**
     * Each callback receives the item's key as a plain Object together with its content type.
     */
    public interface ContentActionListener {
        void onRemoveClick(Object downloadIdentifier, AppContentType contentType);
        void onCancelClick(Object downloadIdentifier, AppContentType contentType);
        void onDownloadClick(Object downloadIdentifier, AppContentType contentType);
    }
}
