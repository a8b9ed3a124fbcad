/*
 * Shows a list of SettingItem values in a RecyclerView using four row layouts, one per item type,
 * and reports clicks, long clicks and switch toggles to a single SettingsItemListener. setData
 * diffs the current list against the new one with DiffUtil, dispatches the resulting
 * notifications, then keeps the new list. getItemViewType turns an item's type into its enum
 * ordinal, onCreateViewHolder maps that ordinal to a layout and holder class, and onBindViewHolder
 * casts the holder by the same type. These three must stay in step when a type is added. Any type
 * other than header, plain and switch falls through to the text-row layout and holder.
 */
package net.daltafen.android.fenmevio.ui.settings;

import timber.log.Timber;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.ui.settings.SettingItem.SettingsItemType;

public class SettingsItemAdapter extends RecyclerView.Adapter {
    /**
     * Receives every row interaction and is set once in the constructor. The lambdas call it
     * without a null check.
     */
    private final SettingsItemListener listener;
    /**
     * Starts as an immutable empty list, so getItemCount is zero before the first setData. After
     * that it holds the caller's list by reference.
     */
    private List<SettingItem> items = Collections.emptyList();

    /**
     * Callbacks from bound rows. The value returned by onItemLongClicked becomes the long-click
     * listener's result, so returning true consumes the long press.
     */
    public interface SettingsItemListener {
        void onItemClicked(SettingItem clicked);
        boolean onItemLongClicked(SettingItem clicked);
        void onSwitchToggled(SettingItem switchItem, boolean isChecked);
    }

    /**
     * Compares the adapter's current list with an incoming one for DiffUtil.calculateDiff. In the
     * size methods a null list counts as zero items.
     */
    static class SettingsItemDiffCallback extends DiffUtil.Callback {

        private final List<SettingItem> oldList;
        private final List<SettingItem> newList;

        public SettingsItemDiffCallback(List<SettingItem> oldList, List<SettingItem> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList != null ? oldList.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return newList != null ? newList.size() : 0;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Two positions count as the same row when the items are equal by SettingItem.equals.
            // Only pairs that pass this are then checked by areContentsTheSame.
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Contents count as unchanged when both items report the same getType(). A matched
            // pair whose types differ is dispatched as a change and rebound.
            return oldList.get(oldItemPosition).getType() == newList.get(newItemPosition).getType();
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // Defers to the base callback, which gives no payload, so a changed row is rebound in
            // full.
            return super.getChangePayload(oldItemPosition, newItemPosition);
        }
    }

    public SettingsItemAdapter(SettingsItemListener listener) {
        this.listener = listener;
    }

    /**
     * The list must not be null, because its size is logged before anything else. The diff is
     * computed on the calling thread.
     */
    public void setData(List<SettingItem> items) {
        Timber.d("SettingsItemAdapter setData: %d", items.size());
        // Example: old list [A, B] and new list [A, C, B] give one insertion at position 1, with A
        // and B matched through equals.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new SettingsItemDiffCallback(this.items, items));
        diffResult.dispatchUpdatesTo(this);

        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The enum ordinal doubles as the view type. onCreateViewHolder compares against the same
        // ordinals, so the two agree as long as both use SettingsItemType.
        return getItem(position).getItemType().ordinal();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Branches on the same item type that chose the holder, so each cast matches the holder
        // created for this position. Each bind replaces the click and long-click listeners with
        // lambdas that capture the current item, so a recycled row reports the item it now shows.
        SettingItem item = getItem(position);
        SettingsItemType type = item.getItemType();
        Context context = viewHolder.itemView.getContext();
        if (type == SettingsItemType.HEADER) {
            HeaderViewHolder holder = (HeaderViewHolder)viewHolder;
            holder.titleView.setText(item.getTitle(context));
            holder.itemView.setOnClickListener(v -> listener.onItemClicked(item));
            holder.itemView.setOnLongClickListener(v -> listener.onItemLongClicked(item));
        } else if (type == SettingsItemType.PLAIN_ITEM) {
            PlainItemViewHolder holder = (PlainItemViewHolder)viewHolder;
            holder.titleView.setText(item.getTitle(context));
            holder.subtitleView.setText(item.getSubtitle(context));
            holder.iconView.setImageDrawable(item.getIcon(context));
            // The tint is set on every bind together with the drawable, replacing whatever tint
            // the recycled view carried from its previous item.
            ImageViewCompat.setImageTintList(holder.iconView, item.getIconTint(context));
            holder.itemView.setOnClickListener(v -> listener.onItemClicked(item));
            holder.itemView.setOnLongClickListener(v -> listener.onItemLongClicked(item));
        } else if (type == SettingsItemType.SWITCH_ITEM) {
            SwitchItemViewHolder holder = (SwitchItemViewHolder)viewHolder;
            holder.titleView.setText(item.getTitle(context));
            // The previous bind's listener is removed first, so setting the state does not report
            // it as a toggle of the item this holder showed before.
            holder.switchView.setOnCheckedChangeListener(null);
            holder.switchView.setChecked(item.isChecked());
            holder.iconView.setImageDrawable(item.getIcon(context));
            ImageViewCompat.setImageTintList(holder.iconView, item.getIconTint(context));
            holder.itemView.setOnClickListener(v -> listener.onItemClicked(item));
            holder.itemView.setOnLongClickListener(v -> listener.onItemLongClicked(item));
            // Attached only after setChecked, so the state set during binding is not reported as a
            // toggle. Later changes report this item.
            holder.switchView.setOnCheckedChangeListener((v, isChecked) -> listener.onSwitchToggled(item, isChecked));
        } else {
            // Every remaining type lands here, which matches the fallback layout chosen in
            // onCreateViewHolder.
            TextItemViewHolder holder = (TextItemViewHolder)viewHolder;
            holder.titleView.setText(item.getTitle(context));
            holder.subtitleView.setText(item.getSubtitle(context));
            holder.itemView.setOnClickListener(v -> listener.onItemClicked(item));
            holder.itemView.setOnLongClickListener(v -> listener.onItemLongClicked(item));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated with attachToRoot false, because RecyclerView attaches the returned
        // view itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == SettingsItemType.HEADER.ordinal()) {
            return new HeaderViewHolder(inflater.inflate(R.layout.list_item_section_header, parent, false));
        } else if (viewType == SettingsItemType.PLAIN_ITEM.ordinal()) {
            return new PlainItemViewHolder(inflater.inflate(R.layout.list_item_regular, parent, false));
        } else if (viewType == SettingsItemType.SWITCH_ITEM.ordinal()) {
            return new SwitchItemViewHolder(inflater.inflate(R.layout.list_item_switch, parent, false));
        } else {
            // Any view type other than the three ordinals above gets the subheader layout with a
            // TextItemViewHolder. This is what the final branch of onBindViewHolder casts to.
            return new TextItemViewHolder(inflater.inflate(R.layout.list_item_subheader, parent, false));
        }
    }

    private SettingItem getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the current list.
        return items.get(position);
    }

    /**
     * The root view of the header layout must itself be a TextView, since the constructor casts
     * itemView directly.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView;
        }
    }

    /**
     * Finds both rows by id in the subheader layout. An id missing from the layout leaves its
     * field null, and binding then fails.
     */
    public static class TextItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView subtitleView;

        public TextItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_first_row);
            subtitleView = itemView.findViewById(R.id.item_second_row);
        }
    }

    /**
     * Holds the icon, title and subtitle views from the regular row layout, looked up once per
     * inflated view.
     */
    public static class PlainItemViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView iconView;
        public final TextView titleView;
        public final TextView subtitleView;

        public PlainItemViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.image_view);
            titleView = itemView.findViewById(R.id.item_title);
            subtitleView = itemView.findViewById(R.id.item_subtitle);
        }
    }

    /**
     * Holds the icon, title and switch from the switch row layout. onBindViewHolder resets the
     * switch listener on every bind.
     */
    public static class SwitchItemViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView iconView;
        public final TextView titleView;
        public final SwitchCompat switchView;

        public SwitchItemViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.image_view);
            titleView = itemView.findViewById(R.id.item_title);
            switchView = itemView.findViewById(R.id.item_switch);
        }
    }
}
