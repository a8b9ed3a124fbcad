/*
 * RecyclerView adapter for choosing one meal in two steps. In header mode it lists the sorted,
 * distinct languages of the meals given to setMeals. Tapping a language fills filteredMeals with
 * that language's meals, sorts them and switches to meal mode. In that mode row 0 is an
 * all-languages row that returns to header mode, and the remaining rows are checkbox rows. One
 * checked box is tracked through selectedCheckBox and selectedMeal, and changes are reported to an
 * OnMealSelectedListener. mode drives both getItemCount and getItemViewType, so every mode change
 * is followed by notifyDataSetChanged.
 */
package app.meal.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.repository.MealRepository;
import net.daltafen.android.fenmevio.model.Meal;

public class MealAdapter extends RecyclerView.Adapter {

    private List languages= new ArrayList<String>();
    private MealRepository repository;
    private List meals= new ArrayList<Meal>();
    private List filteredMeals= new ArrayList<Meal>();
    private OnMealSelectedListener listener;
    private Meal selectedMeal;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_MEAL = 1;
    private static final int TYPE_ALL = 2;

    private int mode = TYPE_HEADER; // Can be TYPE_HEADER or TYPE_MEAL

    private final Comparator comparator;

    /**
     * The box currently shown as checked, kept so that a new check can uncheck it; it is cleared
     * before the rows are rebuilt, so it does not point at a recycled view that now shows
     * something else.
     */
    private CompoundButton selectedCheckBox = null;

    /**
     * The tag set in bindMealRow tells the listener which meal the box belongs to.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = (buttonView, isChecked) -> {
        Meal meal = (Meal) buttonView.getTag();

            if(isChecked) {
                // Unchecking the previous box runs this same listener with isChecked false. That
                // call reports onMealDeselected for the old meal and nulls both fields before the
                // new values below are set. Example: with meal A checked, checking B gives
                // onMealDeselected(A) and then onMealSelected(B).
                if (selectedCheckBox != null) {
                    selectedCheckBox.setChecked(false);
                }
                selectedCheckBox = buttonView;
                selectedMeal = meal;
                if(listener != null)
                    listener.onMealSelected(meal);
            }
            else {
                // Reports selectedMeal before clearing it, so the listener receives the meal that
                // was just deselected.
                if(listener != null)
                    listener.onMealDeselected(selectedMeal);
                selectedCheckBox = null;
                selectedMeal = null;

            }

    };

    public MealAdapter(final MealRepository repository) {
        this.repository = repository;
        // Sorts downloaded meals first, then by language, then by name, and asks the repository
        // for each comparison. Example: a downloaded meal sorts before one that is not downloaded,
        // whatever its name. Two meals with the same download state and the same language fall
        // back to String.compareTo on their names.
        comparator = (Comparator<Meal>) (m1, m2) -> {
            boolean downloaded1 = this.repository.isMealDownloaded(m1.id);
            boolean downloaded2 = this.repository.isMealDownloaded(m2.id);

            if(downloaded1 != downloaded2) {
                if(downloaded1) return -1;
                return 1;
            }

            if(!m1.language.equals(m2.language))
                return m1.language.compareTo(m2.language);
            else {
                if(!m1.name.equals(m2.name)) {
                    return m1.name.compareTo(m2.name);
                } else {
                    return 0;
                }
            }

        };
    }

    /**
     * Stores the given list reference, remembers the meal to show as checked, and always returns
     * to the language list, even if a language was open. Duplicate languages collapse in the
     * HashSet, and sorting afterwards gives a fixed order that the set alone does not.
     */
    public void setMeals(List meals, Meal selectedMeal) {
        this.meals = meals;
        this.selectedMeal = selectedMeal;
        // Extract unique languages from meals
        Set<String> uniqueLanguages = new HashSet<>();
        for (Meal meal : (List<Meal>) this.meals) {
            uniqueLanguages.add(meal.language);
        }

        // Update the languages list
        languages = new ArrayList<>();
        languages.addAll(uniqueLanguages);
        Collections.sort(languages);
        mode = TYPE_HEADER;
        notifyDataSetChanged();
    }

    // Base holder for rows showing a title
    public abstract static class TitleViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.languageTitle);
        }
    }

    public static class MealViewHolder extends TitleViewHolder {
        public final TextView languageText;
        public final CheckBox checkBox;

        public MealViewHolder(View itemView) {
            super(itemView);
            languageText = itemView.findViewById(R.id.mealLanguage);
            checkBox = itemView.findViewById(R.id.mealCheckBox);
        }
    }

    /**
     * Used both for the language header rows and for the all-languages row, because each needs
     * only a title.
     */
    public static class AllRowViewHolder extends TitleViewHolder {
        public AllRowViewHolder(View itemView) {
            super(itemView);
        }
    }

    private void bindLanguageHeader(AllRowViewHolder holder, final String language) {
        holder.titleText.setText(language);
        // Each header captures its own language, so a tap filters to that language.
        holder.itemView.setOnClickListener(v -> filterByLanguage(language));
    }

    private void bindMealRow(MealViewHolder holder, final Meal meal) {
        holder.titleText.setText(meal.name);
        holder.languageText.setText(meal.language);
        // The recycled box may still carry the listener and tag of its last meal.
        holder.checkBox.setOnCheckedChangeListener(null);
        // The checked state is set while no listener is attached, so rebinding reports no select
        // or deselect. selectedCheckBox then follows the box that shows the selected meal, and is
        // released if this recycled box held it before.
        holder.checkBox.setChecked(meal.equals(selectedMeal));
        if (holder.checkBox.isChecked())
            selectedCheckBox = holder.checkBox;
        else if (selectedCheckBox == holder.checkBox)
            selectedCheckBox = null;
        // A tap anywhere on the row toggles the box through performClick, which runs the listener
        // attached below.
        holder.itemView.setOnClickListener(v -> holder.checkBox.performClick());
        holder.checkBox.setTag(meal);
        // Attached last so that the earlier setChecked call cannot fire it.
        holder.checkBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    private void bindAllRow(AllRowViewHolder holder) {
        holder.titleText.setText(R.string.meal_all_languages);
        holder.itemView.setOnClickListener(v -> showAllLanguages());
    }

    private void showAllLanguages() {
        // Only the tracked box is dropped; selectedMeal is kept, so reopening a language shows the
        // same meal checked.
        selectedCheckBox = null;
        mode = TYPE_HEADER;
        notifyDataSetChanged();
    }

    private void filterByLanguage(final String language) {
        selectedCheckBox = null;
        filteredMeals.clear();
        // Example: for meals in languages x, y and x, choosing x collects the two x meals, which
        // are then sorted downloaded-first and by name.
        for (Meal meal : (List<Meal>)meals) {
            if (meal.language.equals(language)) {
                filteredMeals.add(meal);
            }
        }
        Collections.sort(filteredMeals, comparator);
        mode = TYPE_MEAL;
        notifyDataSetChanged();
    }

    public void setOnMealSelectedListener(OnMealSelectedListener listener) {
        this.listener = listener;
    }

    // Callback interface for when a meal is selected from the list
    public interface OnMealSelectedListener {
        void onMealSelected(Meal meal);
        void onMealDeselected(Meal meal);
    }

    /**
     * Only meal mode shows checkboxes, so only then does the list need rebinding.
     */
    public void setSelectedMeal(Meal meal) {
        selectedMeal = meal;
        if(mode == TYPE_MEAL)
            notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Meal mode has one extra row at position 0 for the all-languages row, so 3 filtered meals
        // give 4 rows.
        if(mode == TYPE_HEADER) return languages.size();
        else return filteredMeals.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Outside row 0 the view type equals the mode, because TYPE_HEADER and TYPE_MEAL also
        // serve as view types.
        if(mode == TYPE_MEAL && position == 0) return TYPE_ALL;
        return mode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TitleViewHolder) holder, position);
    }

    public void bindItem(TitleViewHolder holder, int position) {

        int viewType = getItemViewType(position);

        // Meal rows read filteredMeals at position - 1 to skip the all-languages row at position
        // 0.
        if(viewType == TYPE_HEADER)
            bindLanguageHeader((AllRowViewHolder) holder, (String) languages.get(position));
        else if(viewType == TYPE_MEAL)
            bindMealRow((MealViewHolder) holder, (Meal) filteredMeals.get(position-1));
        else
            bindAllRow((AllRowViewHolder) holder);


    }


    @Override
    public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Header rows and the all-languages row both use AllRowViewHolder, but with different
        // layouts.
        if(viewType == TYPE_HEADER) {
            View itemView = inflater.inflate(R.layout.item_meal_language, parent, false);
            return new AllRowViewHolder(itemView);

        } else if(viewType == TYPE_MEAL) {
            View itemView = inflater.inflate(R.layout.item_meal, parent, false);
            return new MealViewHolder(itemView);

        } else { // TYPE_ALL
            View itemView = inflater.inflate(R.layout.item_meal_all, parent, false);
            return new AllRowViewHolder(itemView);

        }

    }

}
