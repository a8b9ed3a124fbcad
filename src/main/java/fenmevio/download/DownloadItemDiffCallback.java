/*
 * Lets DiffUtil compare two DownloadItem lists. Rows are matched by their key, and a matched row
 * counts as unchanged only when DownloadItem.equals holds. A null list is treated as empty.
 */
package fenmevio.download;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Implements to compare the old and the new list of DownloadItems in order for DiffUtils to use it.
 */
public class DownloadItemDiffCallback extends DiffUtil.Callback {

    private final List<DownloadItem> oldItems;
    private final List<DownloadItem> newItems;

    public DownloadItemDiffCallback(List<DownloadItem> oldItems, List<DownloadItem> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems != null ? oldItems.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newItems != null ? newItems.size() : 0;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Header rows carry null keys, so any two null-keyed rows are reported as the same item
        // and are then told apart by the contents check.
        if (oldItems.get(oldItemPosition).key == null) {
            return newItems.get(newItemPosition).key == null;
        }

        return oldItems.get(oldItemPosition).key.equals(newItems.get(newItemPosition).key);
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The base callback returns null, so a changed row is rebound in full rather than
        // partially.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
