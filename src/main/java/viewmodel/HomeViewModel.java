/*
 * View model for the home screen that forwards page-file, translation and news calls to injected
 * collaborators. The fields are set by inject(), which BaseViewModel's constructor calls before
 * this constructor's body runs. Page-file methods read the selected hat type from prefs on each
 * call, so a changed type takes effect at once. getNews builds its LiveData only on the first
 * call, and markNewsShown flags an item as notified and saves it.
 */
package viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.File;

import injection.AppComponentHolder;

import net.daltafen.android.fenmevio.data.manager.HatFileManager;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.repository.HatRepository;
import net.daltafen.android.fenmevio.data.repository.MealRepository;
import net.daltafen.android.fenmevio.data.repository.NewsRepository;
import net.daltafen.android.fenmevio.data.repository.ReciterCursorRepository;
import net.daltafen.android.fenmevio.model.AyetMeal;
import net.daltafen.android.fenmevio.model.Meal;
import net.daltafen.android.fenmevio.model.New;

/**
 * The home screen's data: the page files of the selected hat type, the selected translation and
 * the news item not shown yet.
 */
public class HomeViewModel extends BaseViewModel {
    /**
     * These fields must have no initializers. An initializer would run after BaseViewModel's
     * constructor and overwrite what inject() set.
     */
    ReciterCursorRepository reciterCursorRepository;
    HatRepository hatRepository;
    CommonPrefs prefs;
    NewsRepository newsRepository;
    MealRepository mealRepository;
    HatFileManager hatFileManager;

    private MutableLiveData<New> news;

    public HomeViewModel(Application application) {
        super(application);
    }

    @Override
    protected void inject() {
        AppComponentHolder.getComponent().inject(this);
    }

    public boolean hasHatFile(int page) {
        // Checks the file for the current hat type only, so a page stored for another type counts
        // as missing.
        return getHatFile(page).exists();
    }

    public File getHatFile(int page) {
        return hatFileManager.getHatFile(prefs.getSelectedHatType(), page);
    }

    public void deleteHatFile(int page) {
        hatRepository.deleteHatFile(prefs.getSelectedHatType(), page);
    }

    public Meal getSelectedMeal() {
        return mealRepository.getSelectedMeal();
    }

    public AyetMeal getAyetMeal(long mealId, String ayetId) {
        return mealRepository.getAyetMeal(mealId, ayetId);
    }

    /**
     * Holds the oldest news item not shown yet, while news notifications are on.
     */
    public LiveData<New> getNews() {
        // Later calls return the same object without querying again. An item marked shown
        // therefore stays in it until the view model is recreated.
        if (news == null) {
            news = new MutableLiveData<>();
            // With news notifications off, the repository is not queried and the LiveData never
            // gets a value.
            New n = prefs.getNotifyFromUpdates() ? newsRepository.getNotNotifiedNew() : null;
            if (n != null) {
                news.setValue(n);
            }
        }
        return news;
    }

    public void markNewsShown(New n) {
        // The flag is set on the passed object itself before saving, so the caller's instance
        // reflects it too.
        n.isNotified = true;
        newsRepository.updateNew(n);
    }
}
