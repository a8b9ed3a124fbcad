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
 * Entry points into the application's object graph. Each inject method fills the injectable fields
 * of an instance it is handed and creates nothing, so the caller must call it before that instance
 * first touches those fields. Objects that share a dependency receive the same component-wide
 * instance, not a copy each.
 */
public interface AppComponent {
    void injectDialogA(AyetSelectDialog ayetSelectDialog);

    void injectDialogB(FontSizeFragment fontSizeFragment);

    void injectDialogC(CursorColorFragment cursorColorFragment);

    void injectDialogD(MealViewModel mealViewModel);

    void injectDialogE(PageRangeDialog pageRangeDialog);

    void injectPlayAndDisplay(FenmevioPlayAndDisplay display);

    void injectDownloadService(FenmevioInternationalDownloadFenmevioService service);

    void injectMealListUpdateWorker(MealListUpdateWorker worker);

    void injectNewsUpdateWorker(NewsUpdateWorker worker);

    void injectAboutActivity(AboutActivity activity);

    void injectBatchDownloadActivity(BatchDownloadActivity activity);

    void injectDialogF(DataMigrationHolder dataMigrationHolder);

    /**
     * Repeated calls on one component return the same facade instance.
     */
    AppFacade getAppFacade();

    BaseReferenceRepository getBaseReferenceRepository();

    HatRepository getHatRepository();

    void injectDialogG(BackgroundColorFragment holder);

    void injectOnboardingFragment(OnboardingViewModel onboardingViewModel);

    void injectBookmarkFragment(BookmarksFragment bookmarksFragment);

    void injectReferenceUpdateWorker(ReferenceUpdateWorker worker);

    void injectDialogH(CuzSelectDialog dialog);

    void injectOnboardingActivity(OnboardingActivity onboardingActivity);

    void injectWidgetProvider(DaltafenFenmevioAppWidgetProvider provider);

    void injectDialogI(AboutViewModel aboutViewModel);

    void injectSplashActivity(SplashActivity splashActivity);

    void injectDialogJ(ReciterSelectionFragment reciterSelectionFragment);

    void injectDialogK(BookmarksViewModel bookmarksViewModel);

    void injectSettingsActivity(SettingsActivity settingsActivity);

    void injectDialogL(LanguageFragment languageFragment);

    void injectFileSystemInitializer(FileSystemInitializer fileSystemInitializer);

    /**
     * Takes app.memorization.MemorizationViewModel. The similarly named class from the app.memorize
     * package has its own method, injectDialogO, and the two are not interchangeable.
     */
    void injectDialogM(MemorizationViewModel memorizationViewModel);

    void injectDialogN(PageSelectDialog pageSelectDialog);

    void injectHomeViewModel(HomeViewModel homeViewModel);

    /**
     * Fully qualified because the simple name MemorizationViewModel is already imported from the
     * app.memorization package.
     */
    void injectDialogO(app.memorize.MemorizationViewModel memorizationViewModel);

    void injectSettingsFragment(SettingsViewModel settingsViewModel);

    void injectDialogP(PageRangeViewModel pageRangeViewModel);

    void injectDialogQ(CursorSizeFragment cursorSizeFragment);

    void injectMediaPlayerService(FenmevioInternationalMediaPlayerService mediaPlayerService);

    void injectDialogR(MealPickerFragment mealPickerFragment);

    void injectDialogS(HatTypeFragment hatTypeFragment);

    void injectDialogT(PlaybackSpeedFragment playbackSpeedFragment);

    void injectDialogU(MemorizationListFragment memorizationListFragment);

    void injectDialogV(MemorizationDialog memorizationDialog);

    void injectDialogW(DownloadViewModel downloadViewModel);

    /**
     * The component is its own injector.
     */
    default AppComponent getInjector() {
        return this;
    }

    /**
     * The configuration wrapper the activities apply the app's language with.
     */
    default AppFacade getConfigurationWrapper() {
        return getAppFacade();
    }

    default void inject(AyetSelectDialog ayetSelectDialog) {
        injectDialogA(ayetSelectDialog);
    }

    default void inject(FontSizeFragment fontSizeFragment) {
        injectDialogB(fontSizeFragment);
    }

    default void injectCursorColorFragment(CursorColorFragment cursorColorFragment) {
        injectDialogC(cursorColorFragment);
    }

    default void inject(MealViewModel mealViewModel) {
        injectDialogD(mealViewModel);
    }

    default void inject(PageRangeDialog pageRangeDialog) {
        injectDialogE(pageRangeDialog);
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

    default void inject(DataMigrationHolder dataMigrationHolder) {
        injectDialogF(dataMigrationHolder);
    }

    default void inject(BackgroundColorFragment holder) {
        injectDialogG(holder);
    }

    default void inject(OnboardingViewModel onboardingViewModel) {
        injectOnboardingFragment(onboardingViewModel);
    }

    default void inject(BookmarksFragment bookmarksFragment) {
        injectBookmarkFragment(bookmarksFragment);
    }

    default void inject(CuzSelectDialog dialog) {
        injectDialogH(dialog);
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

    default void injectReciterSelectionFragment(ReciterSelectionFragment reciterSelectionFragment) {
        injectDialogJ(reciterSelectionFragment);
    }

    default void inject(BookmarksViewModel bookmarksViewModel) {
        injectDialogK(bookmarksViewModel);
    }

    default void inject(SettingsActivity settingsActivity) {
        injectSettingsActivity(settingsActivity);
    }

    default void inject(LanguageFragment languageFragment) {
        injectDialogL(languageFragment);
    }

    default void inject(FileSystemInitializer fileSystemInitializer) {
        injectFileSystemInitializer(fileSystemInitializer);
    }

    default void inject(MemorizationViewModel memorizationViewModel) {
        injectDialogM(memorizationViewModel);
    }

    default void inject(PageSelectDialog pageSelectDialog) {
        injectDialogN(pageSelectDialog);
    }

    default void inject(HomeViewModel homeViewModel) {
        injectHomeViewModel(homeViewModel);
    }

    default void inject(app.memorize.MemorizationViewModel memorizationViewModel) {
        injectDialogO(memorizationViewModel);
    }

    default void inject(SettingsViewModel settingsViewModel) {
        injectSettingsFragment(settingsViewModel);
    }

    default void inject(PageRangeViewModel pageRangeViewModel) {
        injectDialogP(pageRangeViewModel);
    }

    default void injectCursorSizeFragment(CursorSizeFragment cursorSizeFragment) {
        injectDialogQ(cursorSizeFragment);
    }

    default void inject(FenmevioInternationalMediaPlayerService mediaPlayerService) {
        injectMediaPlayerService(mediaPlayerService);
    }

    default void inject(MealPickerFragment mealPickerFragment) {
        injectDialogR(mealPickerFragment);
    }

    default void inject(HatTypeFragment hatTypeFragment) {
        injectDialogS(hatTypeFragment);
    }

    default void injectPlaybackSpeedFragment(PlaybackSpeedFragment playbackSpeedFragment) {
        injectDialogT(playbackSpeedFragment);
    }

    default void inject(MemorizationListFragment memorizationListFragment) {
        injectDialogU(memorizationListFragment);
    }

    default void inject(MemorizationDialog memorizationDialog) {
        injectDialogV(memorizationDialog);
    }

    default void inject(DownloadViewModel downloadViewModel) {
        injectDialogW(downloadViewModel);
    }
}
