/*
 * Bottom-sheet dialog for choosing a meal, downloading it if needed and saving the choice. The
 * MealAdapter shows the meals from MealViewModel.getAllMeals and reports checks into selectedMeal,
 * which updateViews mirrors in the summary text and the confirm button. Confirming a downloaded
 * meal, or no meal, saves it to CommonPrefs, calls the callback and dismisses. Confirming a meal
 * that is not downloaded asks first and then starts MealViewModel.downloadMeal. The
 * download-result observer shows a progress dialog while the download runs and, on success, saves
 * and closes the same way.
 */
package app.meal.ui;

import decoration.DrawableDividerDecoration;

import dialog.BaseDialogFragment;
import dialog.ConfirmDialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import injection.AppComponentHolder;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.model.Meal;

public class MealPickerFragment extends BaseDialogFragment<MealViewModel> {

    /**
     * Assigned by MealPickerFragmentInjector.injectPrefs.
     */
    CommonPrefs prefs;

    private TextView selectedMealText;
    private View selectionContainer;
    private Button confirmButton;

    private MealAdapter mealAdapter;

    private final String downloadDialogTag = "dialog_tag_confirmation_download";
    private final String deleteDialogTag = "dialog_tag_confirmation_delete";
    /**
     * The pending choice, written to prefs only on confirm or after a successful download.
     */
    private Meal selectedMeal = null;
    /**
     * At most one progress dialog is kept, because showProgressDialog dismisses the old one first.
     */
    private ProgressDialog progressDialog = null;

    @Override
    public int getTheme() {
        return R.style.AppBottomSheetDialog;
    }

    private void showDownloadConfirmation(final Meal meal) {

        final MealPickerFragment fragment = this;

        // The dialog's listener receives whether the user accepted, and only acceptance starts the
        // download.
        ConfirmDialog.newInstance(getChildFragmentManager(), getString(R.string.meal_download_confirm_title, meal.name + "(" + meal.language + ")"), getString(R.string.meal_download_confirm_message), getString(R.string.meal_download_confirm_positive), getString(R.string.meal_download_confirm_negative), downloadDialogTag)
                .listener = accepted -> {
                    if (accepted)
                        fragment.viewModel.downloadMeal(meal);
                };
    }

    private void showProgressDialog(String text) {
        if (progressDialog != null)
            progressDialog.dismiss(); //remove any previous dialog...

        progressDialog = new ProgressDialog(requireContext());
        // Not cancelable, so the dialog stays open until the observer dismisses it on a finished
        // state.
        progressDialog.setCancelable(false);

        progressDialog.setMessage(text);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Null formats hide the numeric counters, and the bar is indeterminate because no progress
        // amount is reported.
        progressDialog.setProgressNumberFormat(null);
        progressDialog.setProgressPercentFormat(null);

        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }


    /**
     * refreshAdapter is true when the change came from the adapter itself, which already shows the
     * right box. False pushes selectedMeal into the adapter, as the reset button does.
     */
    private void updateViews(boolean refreshAdapter) {

        if (selectedMeal != null) {
            selectedMealText.setText(selectedMeal.language + " - " + selectedMeal.name);
        } else {
            selectedMealText.setText(R.string.meal_none_selected);
        }

        if (!refreshAdapter)
            mealAdapter.setSelectedMeal(selectedMeal);

        // The label tells whether confirming will save or start a download, matching the branch in
        // the confirm click listener.
        if (selectedMeal != null) {
             if (viewModel.isMealDownloaded(selectedMeal))
                confirmButton.setText(R.string.meal_save);
             else confirmButton.setText(R.string.meal_download_button);
        } else {
            confirmButton.setText(R.string.meal_save);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final MealPickerFragment fragment = this;
        ((TextView) view.findViewById(R.id.title)).setText(R.string.meal_picker_title);
        ((AppCompatImageView)view.findViewById(R.id.icon)).setImageResource(R.drawable.ic_meal_picker);

        confirmButton = view.findViewById(R.id.positive);
        selectionContainer = view.findViewById(R.id.selection_container);
        selectedMealText = view.findViewById(R.id.selected_text);
        // Starts from the meal stored in prefs, or null if none is stored.
        selectedMeal = viewModel.getSelectedMeal();

        RecyclerView mealsRecyclerView = view.findViewById(R.id.recycler_view);

        view.findViewById(R.id.remove_meal).setOnClickListener(v -> {
            fragment.selectedMeal = null;
            fragment.updateViews(false);
        });

        selectionContainer.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(v -> {
            // A meal that is not downloaded goes through the confirmation and the download, and
            // saving then happens in the download-result observer. A null selection is saved as it
            // is.
            if (fragment.selectedMeal != null && !fragment.viewModel.isMealDownloaded(fragment.selectedMeal)) {
                fragment.showDownloadConfirmation(fragment.selectedMeal);
            } else {
                fragment.prefs.setSelectedMeal(selectedMeal);
                if (fragment.callback != null)
                    fragment.callback.onApply();
                fragment.dismiss();
            }
        });

        view.findViewById(R.id.close).setOnClickListener(v -> {
            fragment.dismiss();
        });

        mealAdapter = new MealAdapter(viewModel.repository);
        // These callbacks only update the pending choice and the labels. Switching from meal A to
        // meal B first delivers onMealDeselected, which briefly sets null, and then
        // onMealSelected, which sets B.
        mealAdapter.setOnMealSelectedListener(new MealAdapter.OnMealSelectedListener() {
            @Override
            public void onMealSelected(final Meal meal) {
                fragment.selectedMeal = meal;
                updateViews(true);
            }

            @Override
            public void onMealDeselected(Meal meal) {
                fragment.selectedMeal = null;
                updateViews(true);
            }
        });

        mealsRecyclerView.addItemDecoration(new DrawableDividerDecoration(requireContext(), R.drawable.meal_list_divider));

        mealsRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        mealsRecyclerView.setAdapter(mealAdapter);

        // Each new list, including the one reloaded after a download, resets the adapter to the
        // language list with the current choice checked.
        viewModel.getAllMeals().observe(this, meals -> fragment.mealAdapter.setMeals(meals, selectedMeal));
        viewModel.getDownloadResult().observe(this, (MealDownloadState res) -> {
            // Unfinished states open or replace the progress dialog. Finished states close it and,
            // on success, save the selection and close the picker.
            if (res.finished) {
                if(progressDialog != null)
                    progressDialog.dismiss();
                if(res.success) {
                    Toast.makeText(requireContext(), R.string.meal_download_success, Toast.LENGTH_SHORT).show();
                    // Saves the pending selectedMeal and then closes the same way as a direct
                    // confirm.
                    prefs.setSelectedMeal(selectedMeal);
                    if (callback != null)
                        callback.onApply();
                    dismiss();
                }
                else Toast.makeText(requireContext(), R.string.meal_download_failure, Toast.LENGTH_SHORT).show();
                // Cleared on both outcomes, so a later unfinished state builds a fresh dialog.
                progressDialog = null;
            } else {
                final Meal m = res.meal;
                showProgressDialog(getString(R.string.meal_download_progress, m.language, m.name));
            }
        });

        // Passes true because the adapter gets its selection from setMeals once the meal list
        // arrives.
        updateViews(true);
    }

    /**
     * The dialog goes with the view; a download still running opens it again in the recreated
     * fragment, whose observer gets the unfinished state.
     */
    @Override
    public void onDestroyView() {
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = null;
        super.onDestroyView();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.bottomsheet_meal_picker;
    }

    @Override
    protected void injectDependencies() {
        AppComponentHolder.getComponent().inject(this);
    }

    @Override
    protected Class getViewModelClass() {
        return MealViewModel.class;
    }


}
