/*
 * Declares the injection entry points of the app's object graph: one injectX method per target
 * class, which fills that object's dependencies in place, plus getters for AppFacade,
 * BaseReferenceRepository and HatRepository. AppComponents.AppComponentImpl implements every
 * abstract method. The default inject(...) overloads let a caller write component.inject(this),
 * and Java picks the matching injectX from the argument's static type. getConfigurationWrapper is
 * a second name for getAppFacade and returns the same object.
 */
package injection;

import ayets.AyetSelectDialog;

import app.bookmarks.BookmarksFragment;
import app.bookmarks.BookmarksViewModel;

import app.ui.cursor.CursorColorFragment;
import app.ui.cursor.CursorSizeFragment;

import cuz.CuzSelectDialog;

import fenmevio.download.DownloadViewModel;

import facade.AppFacade;

import viewmodel.HomeViewModel;

import app.meal.ui.FontSizeFragment;
import app.meal.ui.MealPickerFragment;
import app.meal.ui.MealViewModel;

import language.LanguageFragment;

import app.memorization.MemorizationListFragment;
import app.memorization.MemorizationViewModel;

import app.memorize.MemorizationDialog;

import migration.DataMigrationHolder;

import app.onboarding.OnboardingViewModel;

import app.pagerange.PageRangeDialog;
import app.pagerange.PageRangeViewModel;

import app.ui.settings.PlaybackSpeedFragment;
import app.ui.settings.ReciterSelectionFragment;

import script.BackgroundColorFragment;
import script.HatTypeFragment;

import splash.AboutViewModel;

import pages.PageSelectDialog;

import net.daltafen.android.fenmevio.data.repository.BaseReferenceRepository;
import net.daltafen.android.fenmevio.data.repository.HatRepository;
import net.daltafen.android.fenmevio.services.FenmevioInternationalDownloadFenmevioService;
import net.daltafen.android.fenmevio.services.FenmevioInternationalMediaPlayerService;
import net.daltafen.android.fenmevio.services.worker.MealListUpdateWorker;
import net.daltafen.android.fenmevio.services.worker.NewsUpdateWorker;
import net.daltafen.android.fenmevio.services.worker.ReferenceUpdateWorker;
import net.daltafen.android.fenmevio.startup.FileSystemInitializer;
import net.daltafen.android.fenmevio.ui.about.AboutActivity;
import net.daltafen.android.fenmevio.ui.home.FenmevioPlayAndDisplay;
import net.daltafen.android.fenmevio.ui.manage_content.BatchDownloadActivity;
import net.daltafen.android.fenmevio.ui.onboarding.OnboardingActivity;
import net.daltafen.android.fenmevio.ui.settings.SettingsActivity;
import net.daltafen.android.fenmevio.ui.settings.SettingsViewModel;
import net.daltafen.android.fenmevio.ui.splash.SplashActivity;
import net.daltafen.android.fenmevio.widget.DaltafenFenmevioAppWidgetProvider;

/**
 * An instance comes from AppComponents.builder().contextModule(...).build(). Each built component
 * holds its own cached objects, so targets that must share CommonPrefs, the database or the
 * download state holder have to be injected from the same component instance.
 */
public interface AppComponent {
    /**
     * Every injectX mutates the object passed in and returns nothing. The caller keeps using its
     * own reference, which now has its members set.
     */
    void injectAyetSelectDialog(AyetSelectDialog ayetSelectDialog);

    void injectFontSizeFragment(FontSizeFragment fontSizeFragment);

    void injectCursorColorFragment(CursorColorFragment cursorColorFragment);

    /**
     * MealViewModel receives the cached MealRepository. HomeViewModel, SettingsViewModel and
     * MealListUpdateWorker are handed that same repository object.
     */
    void injectMealViewModel(MealViewModel mealViewModel);

    void injectPageRangeDialog(PageRangeDialog pageRangeDialog);

    void injectPlayAndDisplay(FenmevioPlayAndDisplay display);

    void injectDownloadService(FenmevioInternationalDownloadFenmevioService service);

    /**
     * MealListUpdateWorker, NewsUpdateWorker, ReferenceUpdateWorker and AboutViewModel have no
     * inject(...) overload below. They can be reached only through their named methods, such as
     * this one.
     */
    void injectMealListUpdateWorker(MealListUpdateWorker worker);

    void injectNewsUpdateWorker(NewsUpdateWorker worker);

    void injectAboutActivity(AboutActivity activity);

    void injectBatchDownloadActivity(BatchDownloadActivity activity);

    void injectDataMigrationHolder(DataMigrationHolder dataMigrationHolder);

    /**
     * Unlike the inject methods, these three getters hand out objects from the graph. Each one
     * returns the component's single cached instance and creates it on the first call.
     */
    AppFacade getAppFacade();

    BaseReferenceRepository getBaseReferenceRepository();

    HatRepository getHatRepository();

    void injectBackgroundColorFragment(BackgroundColorFragment holder);

    void injectOnboardingViewModel(OnboardingViewModel onboardingViewModel);

    void injectBookmarkFragment(BookmarksFragment bookmarksFragment);

    void injectReferenceUpdateWorker(ReferenceUpdateWorker worker);

    void injectCuzSelectDialog(CuzSelectDialog dialog);

    void injectOnboardingActivity(OnboardingActivity onboardingActivity);

    void injectWidgetProvider(DaltafenFenmevioAppWidgetProvider provider);

    void injectAboutViewModel(AboutViewModel aboutViewModel);

    void injectSplashActivity(SplashActivity splashActivity);

    void injectReciterSelectionFragment(ReciterSelectionFragment reciterSelectionFragment);

    void injectBookmarksViewModel(BookmarksViewModel bookmarksViewModel);

    void injectSettingsActivity(SettingsActivity settingsActivity);

    void injectLanguageFragment(LanguageFragment languageFragment);

    /**
     * FileSystemInitializer receives four file managers. Apart from the file migration, it is the
     * only consumer of the FenmevioFileManager built on the shared file storage.
     */
    void injectFileSystemInitializer(FileSystemInitializer fileSystemInitializer);

    /**
     * Takes app.memorization.MemorizationViewModel. The similarly named class from the app.memorize
     * package has its own method, injectMemorizeViewModel, and the two are not interchangeable.
     */
    void injectMemorizationViewModel(MemorizationViewModel memorizationViewModel);

    void injectPageSelectDialog(PageSelectDialog pageSelectDialog);

    void injectHomeViewModel(HomeViewModel homeViewModel);

    /**
     * Fully qualified because the simple name MemorizationViewModel is already imported from the
     * app.memorization package.
     */
    void injectMemorizeViewModel(app.memorize.MemorizationViewModel memorizationViewModel);

    void injectSettingsViewModel(SettingsViewModel settingsViewModel);

    void injectPageRangeViewModel(PageRangeViewModel pageRangeViewModel);

    void injectCursorSizeFragment(CursorSizeFragment cursorSizeFragment);

    void injectMediaPlayerService(FenmevioInternationalMediaPlayerService mediaPlayerService);

    void injectMealPickerFragment(MealPickerFragment mealPickerFragment);

    void injectHatTypeFragment(HatTypeFragment hatTypeFragment);

    void injectPlaybackSpeedFragment(PlaybackSpeedFragment playbackSpeedFragment);

    void injectMemorizationListFragment(MemorizationListFragment memorizationListFragment);

    void injectMemorizationDialog(MemorizationDialog memorizationDialog);

    void injectDownloadViewModel(DownloadViewModel downloadViewModel);

    /**
     * The configuration wrapper the activities apply the app's language with.
     */
    default AppFacade getConfigurationWrapper() {
        // This delegates instead of holding a field of its own, so it returns exactly the instance
        // that getAppFacade returns for this component.
        return getAppFacade();
    }

    /**
     * Overloads are chosen at compile time from the argument's declared type. A variable declared
     * as a broader type that matches none of these parameter types will not compile against
     * inject(...), and must first be cast to the concrete target type.
     */
    default void inject(AyetSelectDialog ayetSelectDialog) {
        injectAyetSelectDialog(ayetSelectDialog);
    }

    default void inject(FontSizeFragment fontSizeFragment) {
        injectFontSizeFragment(fontSizeFragment);
    }

    default void inject(CursorColorFragment cursorColorFragment) {
        injectCursorColorFragment(cursorColorFragment);
    }

    default void inject(MealViewModel mealViewModel) {
        injectMealViewModel(mealViewModel);
    }

    default void inject(PageRangeDialog pageRangeDialog) {
        injectPageRangeDialog(pageRangeDialog);
    }

    default void inject(FenmevioPlayAndDisplay display) {
        injectPlayAndDisplay(display);
    }

    default void inject(FenmevioInternationalDownloadFenmevioService service) {
        injectDownloadService(service);
    }

    default void inject(AboutActivity activity) {
        injectAboutActivity(activity);
    }

    default void inject(BatchDownloadActivity activity) {
        injectBatchDownloadActivity(activity);
    }

    /**
     * A DataMigrationHolder receives the single DataMigrationManager that holds the set of five
     * migrations built in AppComponents.
     */
    default void inject(DataMigrationHolder dataMigrationHolder) {
        injectDataMigrationHolder(dataMigrationHolder);
    }

    default void inject(BackgroundColorFragment holder) {
        injectBackgroundColorFragment(holder);
    }

    default void inject(OnboardingViewModel onboardingViewModel) {
        injectOnboardingViewModel(onboardingViewModel);
    }

    default void inject(BookmarksFragment bookmarksFragment) {
        injectBookmarkFragment(bookmarksFragment);
    }

    default void inject(CuzSelectDialog dialog) {
        injectCuzSelectDialog(dialog);
    }

    default void inject(OnboardingActivity onboardingActivity) {
        injectOnboardingActivity(onboardingActivity);
    }

    default void inject(DaltafenFenmevioAppWidgetProvider provider) {
        injectWidgetProvider(provider);
    }

    default void inject(SplashActivity splashActivity) {
        injectSplashActivity(splashActivity);
    }

    default void inject(ReciterSelectionFragment reciterSelectionFragment) {
        injectReciterSelectionFragment(reciterSelectionFragment);
    }

    default void inject(BookmarksViewModel bookmarksViewModel) {
        injectBookmarksViewModel(bookmarksViewModel);
    }

    default void inject(SettingsActivity settingsActivity) {
        injectSettingsActivity(settingsActivity);
    }

    default void inject(LanguageFragment languageFragment) {
        injectLanguageFragment(languageFragment);
    }

    default void inject(FileSystemInitializer fileSystemInitializer) {
        injectFileSystemInitializer(fileSystemInitializer);
    }

    default void inject(MemorizationViewModel memorizationViewModel) {
        injectMemorizationViewModel(memorizationViewModel);
    }

    default void inject(PageSelectDialog pageSelectDialog) {
        injectPageSelectDialog(pageSelectDialog);
    }

    default void inject(HomeViewModel homeViewModel) {
        injectHomeViewModel(homeViewModel);
    }

    /**
     * An app.memorize.MemorizationViewModel lands here and gets its DAO through
     * MemorizationViewModelInjector. The app.memorization overload above uses
     * app.memorization.ViewModelInjector instead, although both receive the same DAO instance.
     */
    default void inject(app.memorize.MemorizationViewModel memorizationViewModel) {
        injectMemorizeViewModel(memorizationViewModel);
    }

    default void inject(SettingsViewModel settingsViewModel) {
        injectSettingsViewModel(settingsViewModel);
    }

    default void inject(PageRangeViewModel pageRangeViewModel) {
        injectPageRangeViewModel(pageRangeViewModel);
    }

    default void inject(CursorSizeFragment cursorSizeFragment) {
        injectCursorSizeFragment(cursorSizeFragment);
    }

    default void inject(FenmevioInternationalMediaPlayerService mediaPlayerService) {
        injectMediaPlayerService(mediaPlayerService);
    }

    default void inject(MealPickerFragment mealPickerFragment) {
        injectMealPickerFragment(mealPickerFragment);
    }

    default void inject(HatTypeFragment hatTypeFragment) {
        injectHatTypeFragment(hatTypeFragment);
    }

    default void inject(PlaybackSpeedFragment playbackSpeedFragment) {
        injectPlaybackSpeedFragment(playbackSpeedFragment);
    }

    default void inject(MemorizationListFragment memorizationListFragment) {
        injectMemorizationListFragment(memorizationListFragment);
    }

    default void inject(MemorizationDialog memorizationDialog) {
        injectMemorizationDialog(memorizationDialog);
    }

    /**
     * DownloadViewModel receives eight members, the most of any target. Among them is the
     * ServiceDownloadStateHolder it shares with the download service and BatchDownloadActivity.
     */
    default void inject(DownloadViewModel downloadViewModel) {
        injectDownloadViewModel(downloadViewModel);
    }
}
