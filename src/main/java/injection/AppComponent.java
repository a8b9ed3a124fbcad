package injection;

import about.AboutHolder;

import app.bookmarks.BookmarksFragment;
import app.bookmarks.BookmarksViewModel;

import app.ui.cursor.CursorColorFragment;
import app.ui.cursor.CursorSizeFragment;

import cuz.CuzSelectDialog;

import fenmevio.download.DownloadViewModel;

import facade.AppFacade;

import home.HomeViewModel;

import app.meal.ui.FontSizeFragment;
import app.meal.ui.MealPickerFragment;
import app.meal.ui.MealViewModel;

import meallist.MealListHolder;

import app.memorization.MemorizationListFragment;
import memorization.MemorizationViewModel;

import app.memorize.MemorizationDialog;

import migration.DataMigrationHolder;

import app.onboarding.OnboardingViewModel;

import app.pagerange.PageRangeDialog;
import app.pagerange.PageRangeViewModel;

import app.ui.settings.PlaybackSpeedFragment;
import app.ui.settings.ReciterSelectionFragment;

import reference.BookmarkHolder;
import reference.ReferenceHolder;

import splash.SplashHolder;

import start.HomeHolder;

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
    void injectDialogA(AboutHolder aboutHolder);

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

    void injectDialogG(BookmarkHolder holder);

    void injectOnboardingFragment(OnboardingViewModel onboardingViewModel);

    void injectBookmarkFragment(BookmarksFragment bookmarksFragment);

    void injectReferenceUpdateWorker(ReferenceUpdateWorker worker);

    void injectDialogH(CuzSelectDialog dialog);

    void injectOnboardingActivity(OnboardingActivity onboardingActivity);

    void injectWidgetProvider(DaltafenFenmevioAppWidgetProvider provider);

    void injectDialogI(SplashHolder splashHolder);

    void injectSplashActivity(SplashActivity splashActivity);

    void injectDialogJ(ReciterSelectionFragment reciterSelectionFragment);

    void injectDialogK(BookmarksViewModel bookmarksViewModel);

    void injectSettingsActivity(SettingsActivity settingsActivity);

    void injectDialogL(MealListHolder mealListHolder);

    void injectFileSystemInitializer(FileSystemInitializer fileSystemInitializer);

    /**
     * Takes memorization.MemorizationViewModel. The similarly named class from the memorize
     * package has its own method, injectDialogO, and the two are not interchangeable.
     */
    void injectDialogM(MemorizationViewModel memorizationViewModel);

    void injectDialogN(HomeHolder homeHolder);

    void injectHomeViewModel(HomeViewModel homeViewModel);

    /**
     * Fully qualified because the simple name MemorizationViewModel is already imported from the
     * memorization package.
     */
    void injectDialogO(memorize.MemorizationViewModel memorizationViewModel);

    void injectSettingsFragment(SettingsViewModel settingsViewModel);

    void injectDialogP(PageRangeViewModel pageRangeViewModel);

    void injectDialogQ(CursorSizeFragment cursorSizeFragment);

    void injectMediaPlayerService(FenmevioInternationalMediaPlayerService mediaPlayerService);

    void injectDialogR(MealPickerFragment mealPickerFragment);

    void injectDialogS(ReferenceHolder referenceHolder);

    void injectDialogT(PlaybackSpeedFragment playbackSpeedFragment);

    void injectDialogU(MemorizationListFragment memorizationListFragment);

    void injectDialogV(MemorizationDialog memorizationDialog);

    void injectDialogW(DownloadViewModel downloadViewModel);
}
