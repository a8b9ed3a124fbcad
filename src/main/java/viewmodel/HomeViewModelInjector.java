/*
 * Lets the injection component fill HomeViewModel's dependencies from outside the class. Each
 * method assigns one field with no checks, so a null argument is stored as is and only fails when
 * HomeViewModel first uses that field. All of them must run before the view model's methods are
 * called.
 */
package viewmodel;

import dagger.MembersInjector;

import net.daltafen.android.fenmevio.data.manager.HatFileManager;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.repository.HatRepository;
import net.daltafen.android.fenmevio.data.repository.MealRepository;
import net.daltafen.android.fenmevio.data.repository.NewsRepository;
import net.daltafen.android.fenmevio.data.repository.ReciterCursorRepository;

/**
 * Static setters for HomeViewModel's package-private fields.
 */
public abstract class HomeViewModelInjector implements MembersInjector<HomeViewModel> {

    public static void injectReciterCursorRepository(HomeViewModel instance,
            ReciterCursorRepository reciterCursorRepository) {
        instance.reciterCursorRepository = reciterCursorRepository;
    }

    public static void injectHatRepository(HomeViewModel instance, HatRepository hatRepository) {
        instance.hatRepository = hatRepository;
    }

    /**
     * Sets the field named prefs, which the hat-file methods and getNews read on every call.
     */
    public static void injectCommonPrefs(HomeViewModel instance, CommonPrefs prefs) {
        instance.prefs = prefs;
    }

    public static void injectNewsRepository(HomeViewModel instance, NewsRepository newsRepository) {
        instance.newsRepository = newsRepository;
    }

    public static void injectMealRepository(HomeViewModel instance, MealRepository mealRepository) {
        instance.mealRepository = mealRepository;
    }

    /**
     * hatFileManager resolves page files for hasHatFile and getHatFile, while hatRepository, set
     * above, deletes them.
     */
    public static void injectHatFileManager(HomeViewModel instance, HatFileManager hatFileManager) {
        instance.hatFileManager = hatFileManager;
    }
}
