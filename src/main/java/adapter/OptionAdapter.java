/*
 * Shows a list of option values as rows of icon, text and radio button, with one value marked
 * selected, and reports taps to a listener. The caller fills it with setItems and can later change
 * the selection or the cursor-size icon; each of these rebinds every row. onBindViewHolder picks
 * the row's look from the kind fixed at construction and casts each item to the type that kind
 * expects, then checks the radio button of any item equal to the selected one. A tap first moves
 * the selection inside the adapter, then calls the listener with the tapped position and item.
 */
package adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.model.AppColor;
import net.daltafen.android.fenmevio.model.HatType;
import net.daltafen.android.fenmevio.model.Language;
import net.daltafen.android.fenmevio.model.ReciterType;

/**
 * A single-choice list of options. The kind given to the constructor says what the items are and
 * how a row shows them: 0 text sizes, 1 cursor sizes, 2 background colors, 3 scripts, 4 cursor
 * colors, 5 reciters, 6 languages.
 */
public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {

    /**
     * Used at bind time to turn dp into pixels and to resolve color resources.
     */
    private final Context context;
    private final int kind;
    private List<Object> items = new ArrayList<>();
    private Object selectedItem;
    /**
     * -1 means no drawable has been set; until then cursor-size rows show only their text.
     */
    private int drawableRes = -1;
    private OnOptionSelectedListener listener;

    public OptionAdapter(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The drawable shown next to each cursor size.
     */
    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
        notifyDataSetChanged();
    }

    public void setItems(List items, Object selectedItem) {
        // Copied, so later changes to the caller's list do not show until setItems is called
        // again.
        this.items = new ArrayList<Object>(items);
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    public void setSelectedItem(Object selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OptionViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_option, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
        Object item = items.get(position);
        // Recycled holders keep whatever the last bind set, so the icon and text size are reset
        // first and each case changes only what it needs.
        holder.iconView.setVisibility(View.GONE);
        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        switch (kind) {
            case 0:
                holder.textView.setText(String.valueOf(item));
                // The item must be an Integer and is drawn at its own size; for example 20 shows
                // "20" at 20sp.
                holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (Integer) item);
                break;
            case 1:
                holder.textView.setText(String.valueOf(item));
                if (drawableRes != -1) {
                    // The item is a size in dp, turned into pixels for a square icon; for example
                    // 24 at density 2.0 gives 48 by 48 pixels.
                    int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (Integer) item,
                            context.getResources().getDisplayMetrics());
                    holder.iconView.getLayoutParams().width = size;
                    holder.iconView.getLayoutParams().height = size;
                    holder.iconView.setImageResource(drawableRes);
                    holder.iconView.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                holder.textView.setText(((AppColor) item).colorStringRes);
                holder.iconView.setImageDrawable(new ColorDrawable(
                        ContextCompat.getColor(context, ((AppColor) item).colorRes)));
                holder.iconView.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.textView.setText(((HatType) item).hatNameResId);
                break;
            case 4:
                holder.textView.setText(((AppColor) item).colorStringRes);
                holder.iconView.setImageResource(((AppColor) item).drawableRes);
                holder.iconView.setVisibility(View.VISIBLE);
                break;
            case 5:
                holder.textView.setText(((ReciterType) item).readerName);
                break;
            // Any kind other than 0 to 5, not only 6, treats its items as languages.
            default:
                holder.textView.setText(((Language) item).readableName);
                holder.iconView.setImageResource(((Language) item).flagDrawableRes);
                holder.iconView.setVisibility(View.VISIBLE);
                break;
        }
        // Uses equals, so every item equal to the selection is checked, and none is checked when
        // the selection is null.
        holder.checkView.setChecked(item.equals(selectedItem));
        holder.itemView.setOnClickListener(v -> {
            // Read at click time rather than captured at bind, since the row may have moved; it is
            // NO_POSITION while the row is being removed or rebound, and the tap is then dropped.
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION)
                return;
            // The adapter's selection changes before the listener runs, so the listener sees the
            // rows already updated.
            setSelectedItem(items.get(pos));
            if (listener != null)
                listener.onOptionSelected(pos, items.get(pos));
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(int position, Object item);
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {

        final ImageView iconView;
        final TextView textView;
        final RadioButton checkView;

        OptionViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.option_icon);
            textView = itemView.findViewById(R.id.option_text);
            checkView = itemView.findViewById(R.id.option_check);
        }
    }
}
