package app.meal.ui;

import viewmodel.BaseViewModel;

import logging.Logger2;

import android.app.Application;

import androidx.lifecycle.LiveData;

import java.util.List;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.repository.MealRepository;
import net.daltafen.android.fenmevio.model.Meal;

import injection.AppComponent2;

import y2.b_2;

public class MealViewModel extends BaseViewModel {

    MealRepository repository;
    CommonPrefs prefs;

    private final androidx.lifecycle.r_2<List<Meal>> allMealsData = new androidx.lifecycle.r_2<>();
    private final androidx.lifecycle.r_2<MealDownloadState> downloadResult = new androidx.lifecycle.r_2<>();

    private b_2 downloadDisposable = null;
    private b_2 loadDisposable = null;

    /**
     * loadMeals reads repository, so repository must already be injected when the constructor
     * runs.
     */
    public MealViewModel(Application app) {
        super(app);
        loadMeals();
    }

    private void loadMeals() {
            allMealsData.k(repository.getAllMeals());
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        if(downloadDisposable != null) {
            downloadDisposable.e();
        }

        if(loadDisposable != null) {
            loadDisposable.e();
        }

    }

    @Override
    protected void injectDependencies() {
        AppComponent2.getInstance().getComponent().inject(this);
    }

    /**
     * Only one download subscription is kept. The previous one gets e() before it is replaced.
     */
    public void downloadMeal(final Meal meal) {

        if(downloadDisposable != null)
            downloadDisposable.e();

        // The first callback publishes an unfinished state, and the second reloads the meal list.
        // Both result branches publish a finished state; an error also gets success false and is
        // logged.
        downloadDisposable = repository.downloadAyetMeals(meal).f((d) -> {
            downloadResult.k(new MealDownloadState(meal, false, false));
        }).h(() -> {
            loadMeals();
        })
                .l(x2.a_2.a())
                .r(N2.a_2.b())
                .p((res) -> {
                            downloadResult.k(new MealDownloadState(meal, true, res));
                        },
                        (ex) -> {
                            downloadResult.k(new MealDownloadState(meal, true, false));
                            Logger2.error(ex, "Unable to download meal!");
                        });
    }


    /**
     * A stored id of -1 means no selection, so null is returned.
     */
    public Meal getSelectedMeal() {
        if(prefs.getSelectedMealId() != -1)
            return repository.getMealById(prefs.getSelectedMealId());
        return null;
    }

    /**
     * meal must be non-null.
     */
    public boolean isMealDownloaded(final Meal meal) { return repository.isMealDownloaded(meal.id); }

    public LiveData<MealDownloadState> getDownloadResult() {
        return downloadResult;
    }

    public LiveData<List<Meal>> getAllMeals() {
        return allMealsData;
    }

}
