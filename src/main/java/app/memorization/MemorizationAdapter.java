/*
 * Shows saved memorization entries in a RecyclerView using two row layouts. Items whose repeat
 * type is PAGE use the page layout, and all other items use the sure layout, which also shows a
 * name taken from the array passed to the constructor. getItemViewType maps each item to 0 or 1,
 * and onCreateViewHolder inflates the matching holder. bindItem then sends the item to a binder
 * that fills the shared repeat count and click handlers before writing the start and end labels.
 * Row and delete clicks go to the listener given to setListener.
 */
package app.memorization;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.model.SavedMemorization;

public class MemorizationAdapter extends RecyclerView.Adapter<MemorizationAdapter.PageViewHolder> {

    private final String[] sureNames;
    /**
     * Starts as the shared empty list, so getItemCount returns 0 until setItems is called.
     */
    private List items = Collections.EMPTY_LIST;
    private ItemActionListener listener;

    public MemorizationAdapter(String[] sureNames) {
        this.sureNames = sureNames;
    }

    @Override
    public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Type 0 means a PAGE item. Any other type gets a SureViewHolder, which extends
        // PageViewHolder so both fit this adapter's holder type.
        if (viewType == 0) {
            return new PageViewHolder(layoutInflater.inflate(
                    R.layout.item_memorization_page,
                    parent,
                    false
            ));
        } else {
            return new SureViewHolder(layoutInflater.inflate(
                    R.layout.item_memorization_sure,
                    parent,
                    false
            ));
        }
    }

    /**
     * Keeps the given list reference and redraws every row. Each element is later cast to
     * SavedMemorization.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        SavedMemorization sure = (SavedMemorization) items.get(position);
        return sure.repeatType == SavedMemorization.RepeatType.PAGE ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(PageViewHolder holder, int position) {
        bindItem(
                holder,
                position
        );
    }

    public void bindItem(PageViewHolder holder, int position) {
        SavedMemorization sure = (SavedMemorization) items.get(position);
        Context context = holder.itemView.getContext();
        // The type is recomputed from the same item, so the cast below only happens when
        // onCreateViewHolder built a SureViewHolder for this position.
        int type = getItemViewType(position);
        if (type == 0) {
            bindPageItem(
                    holder,
                    sure,
                    context
            );
        } else {
            bindSureItem(
                    (SureViewHolder) holder,
                    sure,
                    context
            );
        }
    }

    private void bindPageItem(PageViewHolder holder, SavedMemorization page, Context context) {
        bindCommonFields(
                holder,
                page,
                context
        );
        // Page indices are shown as stored. For example, a startIndex of 5 appears as the label,
        // then a new line, then 5.
        holder.startIndexView.setText(context.getString(R.string.memorization_start_page) + "\n" +
                page.startIndex
        );
        holder.endIndexView.setText(context.getString(R.string.memorization_end_page) + "\n" +
                page.endIndex
        );
    }

    private void bindCommonFields(PageViewHolder holder, SavedMemorization sure, Context context) {
        holder.repeatCountView.setText(context.getString(R.string.memorization_repeat_count) + "\n" +
                sure.repeatCount
        );
        // Handlers are reattached on every bind because holders are recycled. Each lambda captures
        // this row's item and reads the listener field only when clicked.
        holder.deleteButton.setOnClickListener(
                (view) -> MemorizationAdapter.this.listener.onDelete(sure)
        );
        holder.itemView.setOnClickListener(
                (view) -> MemorizationAdapter.this.listener.onOpen(sure)
        );
    }

    private void bindSureItem(SureViewHolder holder, SavedMemorization sure, Context context) {
        bindCommonFields(
                holder,
                sure,
                context
        );
        // Sure indices are shown one-based, so a stored startIndex of 0 appears as 1.
        holder.startIndexView.setText(context.getString(R.string.memorization_start_sure) + "\n" +
                (sure.startIndex + 1)
        );
        holder.endIndexView.setText(context.getString(R.string.memorization_end_sure) + "\n" +
                (sure.endIndex + 1)
        );
        // sureIndex is used as a zero-based position in the names array.
        holder.sureNameView.setText(sureNames[sure.sureIndex]);
    }

    public interface ItemActionListener {
        void onDelete(SavedMemorization item);

        void onOpen(SavedMemorization item);
    }

    /**
     * Looks up each row's views once at inflation, so binding does no id searches.
     */
    protected static class PageViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView repeatCountView;
        final TextView startIndexView;
        final TextView endIndexView;
        final AppCompatImageView deleteButton;

        public PageViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            startIndexView = itemView.findViewById(R.id.start_number);
            endIndexView = itemView.findViewById(R.id.back_page_number);
            repeatCountView = itemView.findViewById(R.id.memorization_repeat_counter);
            deleteButton = itemView.findViewById(R.id.delete_button);
        }
    }

    /**
     * The parent constructor runs first, so the sure layout must also contain every id that
     * PageViewHolder looks up.
     */
    protected static class SureViewHolder extends PageViewHolder {

        final TextView sureNameView;

        public SureViewHolder(View itemView) {
            super(itemView);
            sureNameView = itemView.findViewById(R.id.sure_name);
        }
    }
}
