/*
 * Lists sura names as numbered, activatable rows and lets the user toggle one selection. setItems
 * stores the names and resets the filter to show all. filter rebuilds shown, the indices of
 * matching names, and onBindViewHolder maps each row through shown. Selection and callbacks
 * therefore use full-list indices, and selectedSura survives refiltering.
 */
package ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The sura names, narrowed by filter. A tap picks a sura, a tap on the picked one clears it. Sura
 * numbers are 0-based positions in the full list, whatever the filter shows.
 */
public class SuraAdapter extends RecyclerView.Adapter<SuraAdapter.SuraViewHolder> {

    private List<String> items = new ArrayList<>();
    /**
     * Indices into items of the rows now displayed, in ascending order.
     */
    private final List<Integer> shown = new ArrayList<>();
    /**
     * -1 means no sura is picked.
     */
    private int selectedSura = -1;
    private SuraSelectionListener listener;

    public void setItems(List<String> items) {
        // Kept by reference, not copied.
        this.items = items;
        filter("");
    }

    public void setOnSuraSelectedListener(SuraSelectionListener listener) {
        this.listener = listener;
    }

    public void filter(String query) {
        // Both the query and each name are lowercased with the default locale, so matching ignores
        // case. For example, " Baq " becomes "baq" and keeps "Al-Baqara" at index 1. A blank query
        // keeps every name.
        String q = query.trim().toLowerCase(Locale.getDefault());
        shown.clear();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).toLowerCase(Locale.getDefault()).contains(q))
                shown.add(i);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SuraViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SuraViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_activated_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SuraViewHolder holder, int position) {
        int sura = shown.get(position);
        // Adds 1 for display, so index 1 reads "2. Al-Baqara".
        holder.nameView.setText((sura + 1) + ". " + items.get(sura));
        holder.itemView.setActivated(sura == selectedSura);
        // The lambda captures sura, the full-list index rather than the row position.
        holder.itemView.setOnClickListener(v -> {
            // Tapping the picked sura clears it. Tapping another replaces it, and the previous one
            // gets no onSuraCleared call.
            if (sura == selectedSura) {
                selectedSura = -1;
                if (listener != null)
                    listener.onSuraCleared(sura);
            } else {
                selectedSura = sura;
                if (listener != null)
                    listener.onSuraSelected(sura);
            }
            // Rebinds all rows, so the previously activated row is turned off as well.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    public interface SuraSelectionListener {
        void onSuraSelected(int suraNumber);

        void onSuraCleared(int suraNumber);
    }

    static class SuraViewHolder extends RecyclerView.ViewHolder {

        final TextView nameView;

        SuraViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(android.R.id.text1);
        }
    }
}
