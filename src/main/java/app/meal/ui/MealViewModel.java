/*
 * ViewModel holding the meal list and the state of a meal download for the picker. Meals are read
 * synchronously from MealRepository and posted to allMealsData. downloadMeal runs the repository
 * download on an IO thread, posts an unfinished MealDownloadState on subscription and a finished
 * one with the outcome, and reloads the meal list when the stream ends. repository and prefs are
 * package-private so that MealViewModelInjector can assign them.
 */
package app.meal.ui;

import viewmodel.BaseViewModel;

import logging.AppLogger;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.repository.MealRepository;
import net.daltafen.android.fenmevio.model.Meal;

import injection.AppComponentHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MealViewModel extends BaseViewModel {

    MealRepository repository;
    CommonPrefs prefs;

    /**
     * Both LiveData fields are written only with postValue, which may be called from any thread.
     */
    private final MutableLiveData<List<Meal>> allMealsData = new MutableLiveData<>();
    private final MutableLiveData<MealDownloadState> downloadResult = new MutableLiveData<>();

    /**
     * Kept so the running download can be replaced by a new one or disposed in onCleared.
     */
    private Disposable downloadDisposable = null;
    private Disposable loadDisposable = null;

    public MealViewModel(Application app) {
        super(app);
        loadMeals();
    }

    /**
     * Runs on the calling thread, calling repository.getAllMeals directly with no scheduler.
     */
    private void loadMeals() {
            allMealsData.postValue(repository.getAllMeals());
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        if(downloadDisposable != null) {
            downloadDisposable.dispose();
        }

        if(loadDisposable != null) {
            loadDisposable.dispose();
        }

    }

    @Override
    protected void inject() {
        AppComponentHolder.getComponent().inject(this);
    }

    /**
     * Only one download subscription is kept. The previous one gets dispose() before it is replaced.
     */
    public void downloadMeal(final Meal meal) {

        if(downloadDisposable != null)
            downloadDisposable.dispose();

        // subscribeOn applies to the whole chain, so doOnSubscribe runs on an IO thread, which is
        // why postValue is used. Posted states: subscribing posts (meal, false, false), a true
        // result posts (meal, true, true), and an error posts (meal, true, false) and is logged.
        // doFinally reloads the list after success, error or dispose, so download status and sort
        // order refresh.
        downloadDisposable = repository.downloadAyetMeals(meal).doOnSubscribe((d) -> {
            downloadResult.postValue(new MealDownloadState(meal, false, false));
        }).doFinally(() -> {
            loadMeals();
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe((res) -> {
                            downloadResult.postValue(new MealDownloadState(meal, true, res));
                        },
                        (ex) -> {
                            downloadResult.postValue(new MealDownloadState(meal, true, false));
                            AppLogger.error(ex, "Unable to download meal!");
                        });
    }


    /**
     * An id of -1 returns null without a repository lookup; any other id is looked up, which reads
     * prefs twice.
     */
    public Meal getSelectedMeal() {
        if(prefs.getSelectedMealId() != -1)
            return repository.getMealById(prefs.getSelectedMealId());
        return null;
    }

    public boolean isMealDownloaded(final Meal meal) { return repository.isMealDownloaded(meal.id); }

    public LiveData<MealDownloadState> getDownloadResult() {
        return downloadResult;
    }

    public LiveData<List<Meal>> getAllMeals() {
        return allMealsData;
    }

}
