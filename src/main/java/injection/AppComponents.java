/*
 * Builds the concrete object graph behind AppComponent. builder() collects a ContextModule, and
 * build() defaults the other three modules and constructs AppComponentImpl, whose constructor
 * wires every provider once in initialize. Most providers are wrapped in Dagger's DoubleCheck, so
 * the first get() creates the object and later calls return it, which gives one shared instance
 * per component. The context provider and the five migration providers are not wrapped, so their
 * factories run again on each get(). Each public injectX forwards to a private injectX2 that pulls
 * dependencies from those providers and writes them into the target through the matching injector
 * class.
 */
package injection;

import ayets.AyetSelectDialog;

import app.base.PrefsInjector;

import app.bookmarks.BookmarksFragment;
import app.bookmarks.BookmarksViewModel;
import app.bookmarks.BookmarksViewModelInjector;

import app.ui.cursor.CursorColorFragment;
import app.ui.cursor.CursorColorFragmentInjector;
import app.ui.cursor.CursorSizeFragment;
import app.ui.cursor.CursorSizeFragmentInjector;

import cuz.CuzSelectDialog;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.SetFactory;

import app.di.AppModule;
import app.di.DataModule;
import di.BaseReferenceApiFactory;
import app.di.BaseReferenceRepositoryFactory;
import app.di.BookmarkDaoFactory;
import app.di.BookmarkRepositoryFactory;
import di.CommonPrefsFactory;
import app.di.ContextModule;
import di.ContextModule_ProvideContextFactory;
import di.DataMigrationManagerFactory;
import di.DatabaseMigrationFactory;
import di.FileMigrationFactory;
import app.di.HatApiFactory;
import app.di.HatFileManagerFactory;
import di.HatFileMigrationFactory;
import app.di.HatRepositoryFactory;
import app.di.FenmevioDatabaseFactory;
import app.di.FenmevioFileManagerFactory;
import app.di.FenmevioFileManagerImplFactory;
import app.di.MealApiFactory;
import app.di.MealDaoFactory;
import app.di.MealRepositoryFactory;
import app.di.MemorizationDaoFactory;
import di.MigrationModule;
import app.di.NewsApiFactory;
import app.di.NewsDaoFactory;
import app.di.NewsRepositoryFactory;
import app.di.OkHttpClientFactory;
import di.PrefsMigrationFactory;
import app.di.ReciterCursorApiFactory;
import app.di.ReciterCursorFileManagerFactory;
import di.ReciterCursorMigrationFactory;
import app.di.ReciterCursorRepositoryFactory;
import di.ReciterSoundApiFactory;
import di.ReciterSoundFileManagerFactory;
import app.di.ReciterSoundRepositoryFactory;
import di.SharedPreferencesFactory;

import fenmevio.download.DownloadViewModel;
import fenmevio.download.DownloadViewModelInjector;

import facade.AppFacade;
import facade.AppFacadeFactory;

import fragment.CommonPrefsInjector;

import viewmodel.HomeViewModel;
import viewmodel.HomeViewModelInjector;

import javax.inject.Provider;

import app.meal.ui.FontSizeFragment;
import app.meal.ui.FontSizeFragmentInjector;
import app.meal.ui.MealPickerFragment;
import app.meal.ui.MealPickerFragmentInjector;
import app.meal.ui.MealViewModel;
import app.meal.ui.MealViewModelInjector;

import language.LanguageFragment;
import language.LanguageFragmentInjector;

import app.memorization.MemorizationListFragment;
import app.memorization.MemorizationViewModel;

import app.memorize.MemorizationDialog;
import app.memorize.MemorizationViewModelInjector;

import migration.DataMigrationHolder;
import migration.DataMigrationInjector;

import app.onboarding.OnboardingViewModel;
import app.onboarding.ViewModelInjector;

import app.pagerange.MemorizationDaoInjector;
import app.pagerange.PageRangeDialog;
import app.pagerange.PageRangeViewModel;

import app.ui.settings.PlaybackSpeedFragment;
import app.ui.settings.PlaybackSpeedFragmentInjector;
import app.ui.settings.ReciterSelectionFragment;
import app.ui.settings.ReciterSelectionFragmentInjector;

import presenter.SplashPresenter;
import presenter.SplashPresenterFactory;

import script.BackgroundColorFragment;
import script.BackgroundColorFragmentInjector;
import script.HatTypeFragment;
import script.HatTypeFragmentInjector;

import splash.AboutViewModel;

import pages.PageSelectDialog;

import net.daltafen.android.fenmevio.data.database.MemorizationDao;
import net.daltafen.android.fenmevio.data.manager.HatFileManager;
import net.daltafen.android.fenmevio.data.manager.FenmevioFileManager;
import net.daltafen.android.fenmevio.data.manager.ReciterCursorFileManager;
import net.daltafen.android.fenmevio.data.manager.ReciterSoundFileManager;
import net.daltafen.android.fenmevio.data.migration.DataMigrationManager;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.repository.BaseReferenceRepository;
import net.daltafen.android.fenmevio.data.repository.BookmarkRepository;
import net.daltafen.android.fenmevio.data.repository.HatRepository;
import net.daltafen.android.fenmevio.data.repository.MealRepository;
import net.daltafen.android.fenmevio.data.repository.NewsRepository;
import net.daltafen.android.fenmevio.data.repository.ReciterCursorRepository;
import net.daltafen.android.fenmevio.data.repository.ReciterSoundRepository;
import net.daltafen.android.fenmevio.services.FenmevioInternationalDownloadFenmevioService;
import net.daltafen.android.fenmevio.services.FenmevioInternationalDownloadFenmevioService_MembersInjector;
import net.daltafen.android.fenmevio.services.FenmevioInternationalMediaPlayerService;
import net.daltafen.android.fenmevio.services.FenmevioInternationalMediaPlayerService_MembersInjector;
import net.daltafen.android.fenmevio.services.ServiceDownloadStateHolder;
import net.daltafen.android.fenmevio.services.ServiceDownloadStateHolder_Factory;
import net.daltafen.android.fenmevio.services.worker.MealListUpdateWorker;
import net.daltafen.android.fenmevio.services.worker.MealListUpdateWorker_MembersInjector;
import net.daltafen.android.fenmevio.services.worker.NewsUpdateWorker;
import net.daltafen.android.fenmevio.services.worker.NewsUpdateWorker_MembersInjector;
import net.daltafen.android.fenmevio.services.worker.ReferenceUpdateWorker;
import net.daltafen.android.fenmevio.services.worker.ReferenceUpdateWorker_MembersInjector;
import net.daltafen.android.fenmevio.startup.FileSystemInitializer;
import net.daltafen.android.fenmevio.startup.FileSystemInitializerMembersInjector;
import net.daltafen.android.fenmevio.ui.about.AboutActivity;
import net.daltafen.android.fenmevio.ui.home.FenmevioPlayAndDisplay;
import net.daltafen.android.fenmevio.ui.home.FenmevioPlayAndDisplayMembersInjector;
import net.daltafen.android.fenmevio.ui.manage_content.BatchDownloadActivity;
import net.daltafen.android.fenmevio.ui.manage_content.BatchDownloadActivityMembersInjector;
import net.daltafen.android.fenmevio.ui.onboarding.OnboardingActivity;
import net.daltafen.android.fenmevio.ui.settings.SettingsActivity;
import net.daltafen.android.fenmevio.ui.settings.SettingsViewModel;
import net.daltafen.android.fenmevio.ui.settings.SettingsViewModel_MembersInjector;
import net.daltafen.android.fenmevio.ui.splash.SplashActivity;
import net.daltafen.android.fenmevio.ui.splash.SplashActivityInjector;
import net.daltafen.android.fenmevio.widget.DaltafenFenmevioAppWidgetProvider;
import net.daltafen.android.fenmevio.widget.WidgetPrefsInjector;

/**
 * Holds no state of its own and serves only as a holder for builder() and the two nested classes.
 * Being abstract, it cannot be instantiated directly.
 */
public abstract class AppComponents {

    /**
     * Each call returns a new Builder, and nothing is shared between builders.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Only the context module can be set from outside. appModule, dataModule and migrationModule
     * have no setters here, so build() always supplies default instances for them.
     */
    public static final class Builder {
        private AppModule appModule;
        private ContextModule contextModule;
        private DataModule dataModule;
        private MigrationModule migrationModule;

        /**
         * Passing null fails at once with a NullPointerException from checkNotNull, not later at
         * build(). If this is called twice, the last module passed wins.
         */
        public Builder contextModule(ContextModule contextModule) {
            this.contextModule = Preconditions.checkNotNull(contextModule);
            return this;
        }

        /**
         * Calling build() again on the same builder yields a second, independent component. The
         * modules created on the first call stay in the builder's fields and are reused, but every
         * DoubleCheck provider is new, so the two components never share cached objects such as
         * CommonPrefs or the database instance.
         */
        public AppComponent build() {
            if (this.appModule == null) {
                this.appModule = new AppModule();
            }
            // Throws IllegalStateException when contextModule(...) was never called. The context
            // module is the one module that cannot be defaulted.
            Preconditions.checkBuilderRequirement(this.contextModule, ContextModule.class);
            if (this.dataModule == null) {
                this.dataModule = new DataModule();
            }
            if (this.migrationModule == null) {
                this.migrationModule = new MigrationModule();
            }
            // The argument order must match the private constructor: app, context, data, then
            // migration module.
            return new AppComponentImpl(appModule, contextModule, dataModule, migrationModule);
        }

        /**
         * The constructor is private, so a Builder can be obtained only through
         * AppComponents.builder().
         */
        private Builder() {
        }
    }

    /**
     * Every provider field is assigned once, in initialize() called from the constructor, and is
     * only read afterwards. The fields cannot be final because a helper method assigns them rather
     * than the constructor itself. Injection is synchronous: each injectX2 calls get() at
     * injection time, so the first target that needs a cached object triggers its creation.
     */
    private static final class AppComponentImpl implements AppComponent {
        /**
         * The providers are raw types, so every get() result below is cast to its concrete class
         * where it is used.
         */
        private Provider contextProvider;
        private Provider commonPrefsProvider;
        private Provider fileStorageProvider;
        private Provider reciterCursorFileManagerProvider;
        private Provider httpClientProvider;
        private Provider reciterCursorApiProvider;
        private Provider reciterCursorRepositoryProvider;
        private Provider splashPresenterProvider;
        private Provider serviceDownloadStateHolderProvider;
        private Provider fenmevioDatabaseProvider;
        private Provider mealDaoProvider;
        private Provider mealApiProvider;
        private Provider mealRepositoryProvider;
        private Provider sharedPreferencesProvider;
        private Provider hatFileManagerProvider;
        private Provider hatFileMigrationProvider;
        private Provider fenmevioFileManagerProvider;
        private Provider reciterSoundFileManagerProvider;
        private Provider fileMigrationProvider;
        private Provider databaseMigrationProvider;
        private Provider prefsMigrationProvider;
        private Provider reciterCursorMigrationProvider;
        /**
         * Each get() on this set provider builds a new Set from the five migration providers.
         * Because those providers are unscoped, it also builds new migration objects each time.
         */
        private Provider migrationSetProvider;
        private Provider dataMigrationManagerProvider;
        private Provider hatApiProvider;
        private Provider hatRepositoryProvider;
        private Provider newsDaoProvider;
        private Provider newsApiProvider;
        private Provider newsRepositoryProvider;
        private Provider bookmarkDaoProvider;
        private Provider bookmarkRepositoryProvider;
        private Provider reciterSoundApiProvider;
        private Provider reciterSoundRepositoryProvider;
        private Provider memorizationDaoProvider;
        private Provider baseReferenceApiProvider;
        private Provider baseReferenceRepositoryProvider;
        private Provider appFacadeProvider;
        private final AppComponentImpl self = this;
        /**
         * Kept because injectSettingsViewModel2 asks the module for the context directly instead of
         * going through contextProvider.
         */
        private final ContextModule contextModule;

        /**
         * The MealRepository passed here is the same cached object that HomeViewModel,
         * MealViewModel and MealListUpdateWorker receive, so SettingsViewModel works on that one
         * repository instance.
         */
        private SettingsViewModel injectSettingsViewModel2(SettingsViewModel settingsViewModel) {
            SettingsViewModel_MembersInjector.injectPrefs(settingsViewModel, (CommonPrefs) commonPrefsProvider.get());
            SettingsViewModel_MembersInjector.injectContext(settingsViewModel,
                    ContextModule_ProvideContextFactory.provideContext(contextModule));
            SettingsViewModel_MembersInjector.injectMealRepository(settingsViewModel,
                    (MealRepository) mealRepositoryProvider.get());
            return settingsViewModel;
        }

        /**
         * SplashPresenter is scoped, so the splash activity and FenmevioPlayAndDisplay share one
         * presenter instance.
         */
        private SplashActivity injectSplashActivity2(SplashActivity splashActivity) {
            // PrefsInjector is also used for AboutActivity, BatchDownloadActivity,
            // OnboardingActivity, SettingsActivity and FenmevioPlayAndDisplay. Every fragment and
            // dialog target uses CommonPrefsInjector instead.
            PrefsInjector.injectPrefs(splashActivity, (CommonPrefs) commonPrefsProvider.get());
            SplashActivityInjector.setPresenter(splashActivity, (SplashPresenter) splashPresenterProvider.get());
            return splashActivity;
        }

        private DataMigrationHolder injectDataMigrationHolder2(DataMigrationHolder dataMigrationHolder) {
            // Every DataMigrationHolder receives the same DataMigrationManager. The first
            // injection of any holder is what creates the manager.
            DataMigrationInjector.injectDataMigrationManager(dataMigrationHolder,
                    (DataMigrationManager) dataMigrationManagerProvider.get());
            return dataMigrationHolder;
        }

        /**
         * Assignment order follows dependencies. Each create(...) receives the current value of a
         * provider field, so a field used before its own line would be passed as null. For
         * example, reciterCursorFileManagerProvider at the fourth step needs fileStorageProvider
         * from the third, and reciterCursorRepositoryProvider two steps later needs both that
         * manager and reciterCursorApiProvider. Creating these providers builds no app objects,
         * which appear only on the first get().
         */
        private void initialize(AppModule appModule, ContextModule contextModule, DataModule dataModule,
                                MigrationModule migrationModule) {
            // This provider is not wrapped in DoubleCheck, so every get() asks the module again.
            contextProvider = ContextModule_ProvideContextFactory.create(contextModule);
            // There is one CommonPrefs per component. Four of the API factories below and most of
            // the inject methods take it from here, so every reader sees the same object.
            commonPrefsProvider = DoubleCheck.provider(CommonPrefsFactory.create(appModule, contextProvider));
            // fileStorageProvider feeds the reciter cursor, hat, Fenmevio and reciter sound file
            // managers and HatRepository, so all of them share one storage object.
            fileStorageProvider = DoubleCheck.provider(FenmevioFileManagerImplFactory.create(dataModule, contextProvider));
            reciterCursorFileManagerProvider = DoubleCheck.provider(
                    ReciterCursorFileManagerFactory.create(dataModule, fileStorageProvider));
            // There is one HTTP client per component, handed to all six API factories below.
            httpClientProvider = DoubleCheck.provider(OkHttpClientFactory.create(dataModule));
            // The reciter cursor API is built from the shared client and CommonPrefs. The hat,
            // reciter sound and base reference APIs follow the same pattern, while the meal and
            // news APIs take only the client.
            reciterCursorApiProvider = DoubleCheck.provider(
                    ReciterCursorApiFactory.create(dataModule, httpClientProvider, commonPrefsProvider));
            reciterCursorRepositoryProvider = DoubleCheck.provider(ReciterCursorRepositoryFactory.create(dataModule,
                    reciterCursorFileManagerProvider, reciterCursorApiProvider));
            // SplashPresenterFactory takes no arguments, so creating the presenter depends on
            // nothing else in the graph.
            splashPresenterProvider = DoubleCheck.provider(SplashPresenterFactory.create());
            // ServiceDownloadStateHolder is cached, so BatchDownloadActivity, DownloadViewModel
            // and the download service all hold the same holder object. It also takes no
            // dependencies.
            serviceDownloadStateHolderProvider = DoubleCheck.provider(ServiceDownloadStateHolder_Factory.create());
            // The database is created by whichever provider first needs it (a DAO provider or the
            // database migration) and is then reused by all of them.
            fenmevioDatabaseProvider = DoubleCheck.provider(FenmevioDatabaseFactory.create(dataModule, contextProvider));
            mealDaoProvider = DoubleCheck.provider(MealDaoFactory.create(dataModule, fenmevioDatabaseProvider));
            mealApiProvider = DoubleCheck.provider(MealApiFactory.create(dataModule, httpClientProvider));
            // MealRepository is built from its DAO, CommonPrefs and the meal API. It is the only
            // repository SettingsViewModel receives.
            mealRepositoryProvider = DoubleCheck.provider(MealRepositoryFactory.create(dataModule, mealDaoProvider,
                    commonPrefsProvider, mealApiProvider));
            // The raw SharedPreferences provider is used only by the five migration providers.
            // Every other consumer reads preferences through CommonPrefs.
            sharedPreferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(appModule, contextProvider));
            hatFileManagerProvider = DoubleCheck.provider(HatFileManagerFactory.create(dataModule, fileStorageProvider));
            // The migration providers are left unscoped. Caching happens one level up, in
            // dataMigrationManagerProvider, which reads the migration set once when the manager is
            // created.
            hatFileMigrationProvider = HatFileMigrationFactory.create(migrationModule, contextProvider,
                    sharedPreferencesProvider, commonPrefsProvider, hatFileManagerProvider);
            // This is the FenmevioFileManager built on top of fileStorageProvider, a separate
            // provider from it. Only FileMigration and FileSystemInitializer use it.
            fenmevioFileManagerProvider = DoubleCheck.provider(FenmevioFileManagerFactory.create(dataModule, fileStorageProvider));
            reciterSoundFileManagerProvider = DoubleCheck.provider(
                    ReciterSoundFileManagerFactory.create(dataModule, fileStorageProvider));
            // FileMigration takes three file managers (Fenmevio, hat and reciter sound) on top of
            // the context and both preference sources, giving six dependencies.
            fileMigrationProvider = FileMigrationFactory.create(migrationModule, contextProvider,
                    sharedPreferencesProvider, commonPrefsProvider, fenmevioFileManagerProvider, hatFileManagerProvider,
                    reciterSoundFileManagerProvider);
            // The database migration receives the same database provider the DAOs use, so it works
            // on that one cached database instance.
            databaseMigrationProvider = DatabaseMigrationFactory.create(migrationModule, contextProvider,
                    sharedPreferencesProvider, commonPrefsProvider, fenmevioDatabaseProvider);
            prefsMigrationProvider = PrefsMigrationFactory.create(migrationModule, contextProvider,
                    sharedPreferencesProvider, commonPrefsProvider);
            // The reciter cursor migration takes the reciter cursor file manager. It is the last
            // of the five migrations added to the set.
            reciterCursorMigrationProvider = ReciterCursorMigrationFactory.create(migrationModule, contextProvider,
                    sharedPreferencesProvider, commonPrefsProvider, reciterCursorFileManagerProvider);
            // The five migrations are handed to the migration manager as one set
            migrationSetProvider = SetFactory.builder(5, 0)
                    .addProvider(hatFileMigrationProvider)
                    .addProvider(fileMigrationProvider)
                    .addProvider(databaseMigrationProvider)
                    .addProvider(prefsMigrationProvider)
                    .addProvider(reciterCursorMigrationProvider)
                    .build();
            // The manager is created on the first get(), which pulls one Set of newly built
            // migrations from migrationSetProvider. Later gets reuse that manager and its set.
            dataMigrationManagerProvider = DoubleCheck.provider(
                    DataMigrationManagerFactory.create(migrationModule, migrationSetProvider));
            hatApiProvider = DoubleCheck.provider(HatApiFactory.create(dataModule, httpClientProvider, commonPrefsProvider));
            // getHatRepository() returns this same cached repository, and so does every injection
            // that asks for HatRepository.
            hatRepositoryProvider = DoubleCheck.provider(
                    HatRepositoryFactory.create(dataModule, fileStorageProvider, hatApiProvider));
            newsDaoProvider = DoubleCheck.provider(NewsDaoFactory.create(dataModule, fenmevioDatabaseProvider));
            newsApiProvider = DoubleCheck.provider(NewsApiFactory.create(dataModule, httpClientProvider));
            // NewsRepository combines the news DAO, CommonPrefs and the news API. HomeViewModel
            // and NewsUpdateWorker each receive this one instance.
            newsRepositoryProvider = DoubleCheck.provider(NewsRepositoryFactory.create(dataModule, newsDaoProvider,
                    commonPrefsProvider, newsApiProvider));
            // Bookmark, meal, news and memorization DAOs all come from the same
            // fenmevioDatabaseProvider.
            bookmarkDaoProvider = DoubleCheck.provider(BookmarkDaoFactory.create(dataModule, fenmevioDatabaseProvider));
            // BookmarkRepository depends only on its DAO, with no API or prefs, and
            // BookmarksViewModel is its only consumer here.
            bookmarkRepositoryProvider = DoubleCheck.provider(
                    BookmarkRepositoryFactory.create(dataModule, bookmarkDaoProvider));
            reciterSoundApiProvider = DoubleCheck.provider(
                    ReciterSoundApiFactory.create(dataModule, httpClientProvider, commonPrefsProvider));
            // The reciter sound repository uses the same file manager that DownloadViewModel and
            // FileSystemInitializer receive.
            reciterSoundRepositoryProvider = DoubleCheck.provider(ReciterSoundRepositoryFactory.create(dataModule,
                    reciterSoundFileManagerProvider, reciterSoundApiProvider));
            // One DAO instance is shared by PageRangeViewModel and both MemorizationViewModel
            // classes.
            memorizationDaoProvider = DoubleCheck.provider(
                    MemorizationDaoFactory.create(dataModule, fenmevioDatabaseProvider));
            baseReferenceApiProvider = DoubleCheck.provider(
                    BaseReferenceApiFactory.create(dataModule, httpClientProvider, commonPrefsProvider));
            // Both the base reference API and the repository take CommonPrefs.
            // ReferenceUpdateWorker and getBaseReferenceRepository() both reach this one
            // repository instance.
            baseReferenceRepositoryProvider = DoubleCheck.provider(BaseReferenceRepositoryFactory.create(dataModule,
                    commonPrefsProvider, baseReferenceApiProvider));
            // AppFacade is created last and depends only on CommonPrefs. getAppFacade() and
            // getConfigurationWrapper() both return this instance.
            appFacadeProvider = DoubleCheck.provider(AppFacadeFactory.create(commonPrefsProvider));
        }

        private AboutActivity injectAboutActivity2(AboutActivity activity) {
            PrefsInjector.injectPrefs(activity, (CommonPrefs) commonPrefsProvider.get());
            return activity;
        }

        private BatchDownloadActivity injectBatchDownloadActivity2(BatchDownloadActivity activity) {
            PrefsInjector.injectPrefs(activity, (CommonPrefs) commonPrefsProvider.get());
            BatchDownloadActivityMembersInjector.injectDownloadStateHolder(activity,
                    (ServiceDownloadStateHolder) serviceDownloadStateHolderProvider.get());
            return activity;
        }

        /**
         * This asks eight providers in turn. Any of these cached objects that does not yet exist
         * is created during this call and then kept for later targets.
         */
        private DownloadViewModel injectDownloadViewModel2(DownloadViewModel downloadViewModel) {
            DownloadViewModelInjector.injectHatFileManager(downloadViewModel,
                    (HatFileManager) hatFileManagerProvider.get());
            DownloadViewModelInjector.injectReciterSoundFileManager(downloadViewModel,
                    (ReciterSoundFileManager) reciterSoundFileManagerProvider.get());
            DownloadViewModelInjector.injectReciterCursorFileManager(downloadViewModel,
                    (ReciterCursorFileManager) reciterCursorFileManagerProvider.get());
            DownloadViewModelInjector.injectHatRepository(downloadViewModel, (HatRepository) hatRepositoryProvider.get());
            DownloadViewModelInjector.injectReciterCursorRepository(downloadViewModel,
                    (ReciterCursorRepository) reciterCursorRepositoryProvider.get());
            DownloadViewModelInjector.injectReciterSoundRepository(downloadViewModel,
                    (ReciterSoundRepository) reciterSoundRepositoryProvider.get());
            DownloadViewModelInjector.injectCommonPrefs(downloadViewModel, (CommonPrefs) commonPrefsProvider.get());
            DownloadViewModelInjector.injectServiceDownloadStateHolder(downloadViewModel,
                    (ServiceDownloadStateHolder) serviceDownloadStateHolderProvider.get());
            return downloadViewModel;
        }

        private BookmarksFragment injectBookmarkFragment2(BookmarksFragment bookmarksFragment) {
            CommonPrefsInjector.injectPrefs(bookmarksFragment, (CommonPrefs) commonPrefsProvider.get());
            return bookmarksFragment;
        }

        private BookmarksViewModel injectBookmarksViewModel2(BookmarksViewModel bookmarksViewModel) {
            BookmarksViewModelInjector.injectRepository(bookmarksViewModel,
                    (BookmarkRepository) bookmarkRepositoryProvider.get());
            return bookmarksViewModel;
        }

        /**
         * Both injectors receive CommonPrefs, and because the provider is cached, the two calls
         * hand over one identical object. The same double call is made for the cursor color,
         * cursor size, hat type, language, playback speed, reciter selection, meal picker and font
         * size fragments.
         */
        private BackgroundColorFragment injectBackgroundColorFragment2(BackgroundColorFragment backgroundColorFragment) {
            CommonPrefsInjector.injectPrefs(backgroundColorFragment, (CommonPrefs) commonPrefsProvider.get());
            BackgroundColorFragmentInjector.injectPrefs(backgroundColorFragment, (CommonPrefs) commonPrefsProvider.get());
            return backgroundColorFragment;
        }

        private CursorColorFragment injectCursorColorFragment2(CursorColorFragment cursorColorFragment) {
            CommonPrefsInjector.injectPrefs(cursorColorFragment, (CommonPrefs) commonPrefsProvider.get());
            CursorColorFragmentInjector.injectPrefs(cursorColorFragment, (CommonPrefs) commonPrefsProvider.get());
            return cursorColorFragment;
        }

        private CursorSizeFragment injectCursorSizeFragment2(CursorSizeFragment cursorSizeFragment) {
            CommonPrefsInjector.injectPrefs(cursorSizeFragment, (CommonPrefs) commonPrefsProvider.get());
            CursorSizeFragmentInjector.injectPrefs(cursorSizeFragment, (CommonPrefs) commonPrefsProvider.get());
            return cursorSizeFragment;
        }

        /**
         * Only the CommonPrefsInjector call is made here. The same holds for the cuz and ayet
         * select dialogs, the page range and memorization dialogs, and the bookmarks and
         * memorization list fragments.
         */
        private PageSelectDialog injectPageSelectDialog2(PageSelectDialog pageSelectDialog) {
            CommonPrefsInjector.injectPrefs(pageSelectDialog, (CommonPrefs) commonPrefsProvider.get());
            return pageSelectDialog;
        }

        private CuzSelectDialog injectCuzSelectDialog2(CuzSelectDialog cuzSelectDialog) {
            CommonPrefsInjector.injectPrefs(cuzSelectDialog, (CommonPrefs) commonPrefsProvider.get());
            return cuzSelectDialog;
        }

        private AyetSelectDialog injectAyetSelectDialog2(AyetSelectDialog ayetSelectDialog) {
            CommonPrefsInjector.injectPrefs(ayetSelectDialog, (CommonPrefs) commonPrefsProvider.get());
            return ayetSelectDialog;
        }

        private HatTypeFragment injectHatTypeFragment2(HatTypeFragment hatTypeFragment) {
            CommonPrefsInjector.injectPrefs(hatTypeFragment, (CommonPrefs) commonPrefsProvider.get());
            HatTypeFragmentInjector.injectPrefs(hatTypeFragment, (CommonPrefs) commonPrefsProvider.get());
            return hatTypeFragment;
        }

        private LanguageFragment injectLanguageFragment2(LanguageFragment languageFragment) {
            CommonPrefsInjector.injectPrefs(languageFragment, (CommonPrefs) commonPrefsProvider.get());
            LanguageFragmentInjector.injectPrefs(languageFragment, (CommonPrefs) commonPrefsProvider.get());
            return languageFragment;
        }

        private PageRangeDialog injectPageRangeDialog2(PageRangeDialog pageRangeDialog) {
            CommonPrefsInjector.injectPrefs(pageRangeDialog, (CommonPrefs) commonPrefsProvider.get());
            return pageRangeDialog;
        }

        private MemorizationDialog injectMemorizationDialog2(MemorizationDialog memorizationDialog) {
            CommonPrefsInjector.injectPrefs(memorizationDialog, (CommonPrefs) commonPrefsProvider.get());
            return memorizationDialog;
        }

        private PlaybackSpeedFragment injectPlaybackSpeedFragment2(PlaybackSpeedFragment playbackSpeedFragment) {
            CommonPrefsInjector.injectPrefs(playbackSpeedFragment, (CommonPrefs) commonPrefsProvider.get());
            PlaybackSpeedFragmentInjector.injectPrefs(playbackSpeedFragment, (CommonPrefs) commonPrefsProvider.get());
            return playbackSpeedFragment;
        }

        private ReciterSelectionFragment injectReciterSelectionFragment2(ReciterSelectionFragment reciterSelectionFragment) {
            CommonPrefsInjector.injectPrefs(reciterSelectionFragment, (CommonPrefs) commonPrefsProvider.get());
            ReciterSelectionFragmentInjector.injectPrefs(reciterSelectionFragment,
                    (CommonPrefs) commonPrefsProvider.get());
            return reciterSelectionFragment;
        }

        private MemorizationListFragment injectMemorizationListFragment2(MemorizationListFragment memorizationListFragment) {
            CommonPrefsInjector.injectPrefs(memorizationListFragment, (CommonPrefs) commonPrefsProvider.get());
            return memorizationListFragment;
        }

        private MealPickerFragment injectMealPickerFragment2(MealPickerFragment mealPickerFragment) {
            CommonPrefsInjector.injectPrefs(mealPickerFragment, (CommonPrefs) commonPrefsProvider.get());
            MealPickerFragmentInjector.injectPrefs(mealPickerFragment, (CommonPrefs) commonPrefsProvider.get());
            return mealPickerFragment;
        }

        private FontSizeFragment injectFontSizeFragment2(FontSizeFragment fontSizeFragment) {
            CommonPrefsInjector.injectPrefs(fontSizeFragment, (CommonPrefs) commonPrefsProvider.get());
            FontSizeFragmentInjector.injectPrefs(fontSizeFragment, (CommonPrefs) commonPrefsProvider.get());
            return fontSizeFragment;
        }

        private MealViewModel injectMealViewModel2(MealViewModel mealViewModel) {
            MealViewModelInjector.injectPrefs(mealViewModel, (CommonPrefs) commonPrefsProvider.get());
            MealViewModelInjector.injectRepository(mealViewModel, (MealRepository) mealRepositoryProvider.get());
            return mealViewModel;
        }

        /**
         * Sets all four file managers. The hat, reciter sound and reciter cursor managers given
         * here are the same cached objects DownloadViewModel receives.
         */
        private FileSystemInitializer injectFileSystemInitializer2(FileSystemInitializer fileSystemInitializer) {
            FileSystemInitializerMembersInjector.injectFenmevioFileManager(fileSystemInitializer,
                    (FenmevioFileManager) fenmevioFileManagerProvider.get());
            FileSystemInitializerMembersInjector.injectReciterSoundFileManager(fileSystemInitializer,
                    (ReciterSoundFileManager) reciterSoundFileManagerProvider.get());
            FileSystemInitializerMembersInjector.injectReciterCursorFileManager(fileSystemInitializer,
                    (ReciterCursorFileManager) reciterCursorFileManagerProvider.get());
            FileSystemInitializerMembersInjector.injectHatFileManager(fileSystemInitializer,
                    (HatFileManager) hatFileManagerProvider.get());
            return fileSystemInitializer;
        }

        private DaltafenFenmevioAppWidgetProvider injectWidgetProvider2(DaltafenFenmevioAppWidgetProvider provider) {
            WidgetPrefsInjector.setProviderPrefs(provider, (CommonPrefs) commonPrefsProvider.get());
            return provider;
        }

        /**
         * The download service receives five members, including ServiceDownloadStateHolder. The
         * media player service below gets the same CommonPrefs and three repositories but no state
         * holder.
         */
        private FenmevioInternationalDownloadFenmevioService injectDownloadService2(FenmevioInternationalDownloadFenmevioService service) {
            FenmevioInternationalDownloadFenmevioService_MembersInjector.injectCommonPrefs(service,
                    (CommonPrefs) commonPrefsProvider.get());
            FenmevioInternationalDownloadFenmevioService_MembersInjector.injectHatRepository(service,
                    (HatRepository) hatRepositoryProvider.get());
            FenmevioInternationalDownloadFenmevioService_MembersInjector.injectReciterSoundRepository(service,
                    (ReciterSoundRepository) reciterSoundRepositoryProvider.get());
            FenmevioInternationalDownloadFenmevioService_MembersInjector.injectReciterCursorRepository(service,
                    (ReciterCursorRepository) reciterCursorRepositoryProvider.get());
            FenmevioInternationalDownloadFenmevioService_MembersInjector.injectServiceDownloadStateHolder(service,
                    (ServiceDownloadStateHolder) serviceDownloadStateHolderProvider.get());
            return service;
        }

        private FenmevioInternationalMediaPlayerService injectMediaPlayerService2(FenmevioInternationalMediaPlayerService mediaPlayerService) {
            FenmevioInternationalMediaPlayerService_MembersInjector.injectCommonPrefs(mediaPlayerService,
                    (CommonPrefs) commonPrefsProvider.get());
            FenmevioInternationalMediaPlayerService_MembersInjector.injectHatRepository(mediaPlayerService,
                    (HatRepository) hatRepositoryProvider.get());
            FenmevioInternationalMediaPlayerService_MembersInjector.injectReciterCursorRepository(mediaPlayerService,
                    (ReciterCursorRepository) reciterCursorRepositoryProvider.get());
            FenmevioInternationalMediaPlayerService_MembersInjector.injectReciterSoundRepository(mediaPlayerService,
                    (ReciterSoundRepository) reciterSoundRepositoryProvider.get());
            return mediaPlayerService;
        }

        /**
         * CommonPrefs is handed over twice, once through PrefsInjector and once through this
         * type's own injector, both times as the same cached instance. The shared SplashPresenter
         * goes in through injectDeeplinkPresenter.
         */
        private FenmevioPlayAndDisplay injectPlayAndDisplay2(FenmevioPlayAndDisplay display) {
            PrefsInjector.injectPrefs(display, (CommonPrefs) commonPrefsProvider.get());
            FenmevioPlayAndDisplayMembersInjector.injectReciterCursorRepository(display,
                    (ReciterCursorRepository) reciterCursorRepositoryProvider.get());
            FenmevioPlayAndDisplayMembersInjector.injectCommonPrefs(display, (CommonPrefs) commonPrefsProvider.get());
            FenmevioPlayAndDisplayMembersInjector.injectDeeplinkPresenter(display,
                    (SplashPresenter) splashPresenterProvider.get());
            return display;
        }

        /**
         * HomeViewModel takes six dependencies: the reciter cursor, hat, news and meal
         * repositories, CommonPrefs and HatFileManager. Any of them not yet created is built
         * during this call.
         */
        private HomeViewModel injectHomeViewModel2(HomeViewModel homeViewModel) {
            HomeViewModelInjector.injectReciterCursorRepository(homeViewModel,
                    (ReciterCursorRepository) reciterCursorRepositoryProvider.get());
            HomeViewModelInjector.injectHatRepository(homeViewModel, (HatRepository) hatRepositoryProvider.get());
            HomeViewModelInjector.injectCommonPrefs(homeViewModel, (CommonPrefs) commonPrefsProvider.get());
            HomeViewModelInjector.injectNewsRepository(homeViewModel, (NewsRepository) newsRepositoryProvider.get());
            HomeViewModelInjector.injectMealRepository(homeViewModel, (MealRepository) mealRepositoryProvider.get());
            HomeViewModelInjector.injectHatFileManager(homeViewModel, (HatFileManager) hatFileManagerProvider.get());
            return homeViewModel;
        }

        /**
         * Each worker receives a single repository: meal here, and news and base reference in the
         * two worker methods below.
         */
        private MealListUpdateWorker injectMealListUpdateWorker2(MealListUpdateWorker worker) {
            MealListUpdateWorker_MembersInjector.injectMealRepository(worker, (MealRepository) mealRepositoryProvider.get());
            return worker;
        }

        /**
         * PageRangeViewModel receives the DAO directly, not a repository, through
         * MemorizationDaoInjector.
         */
        private PageRangeViewModel injectPageRangeViewModel2(PageRangeViewModel pageRangeViewModel) {
            MemorizationDaoInjector.injectMemorizationDao(pageRangeViewModel,
                    (MemorizationDao) memorizationDaoProvider.get());
            return pageRangeViewModel;
        }

        /**
         * The memorize-package view model and the memorization-package one at injectMemorizationViewModel2 both
         * receive the same scoped MemorizationDao.
         */
        private app.memorize.MemorizationViewModel injectMemorizeViewModel2(app.memorize.MemorizationViewModel memorizationViewModel) {
            MemorizationViewModelInjector.injectDao(memorizationViewModel, (MemorizationDao) memorizationDaoProvider.get());
            return memorizationViewModel;
        }

        private NewsUpdateWorker injectNewsUpdateWorker2(NewsUpdateWorker worker) {
            NewsUpdateWorker_MembersInjector.injectNewsRepository(worker, (NewsRepository) newsRepositoryProvider.get());
            return worker;
        }

        /**
         * OnboardingActivity gets its prefs through PrefsInjector. Its view model gets them
         * through app.onboarding.ViewModelInjector.
         */
        private OnboardingActivity injectOnboardingActivity2(OnboardingActivity onboardingActivity) {
            PrefsInjector.injectPrefs(onboardingActivity, (CommonPrefs) commonPrefsProvider.get());
            return onboardingActivity;
        }

        private OnboardingViewModel injectOnboardingViewModel2(OnboardingViewModel onboardingViewModel) {
            ViewModelInjector.injectPrefs(onboardingViewModel, (CommonPrefs) commonPrefsProvider.get());
            return onboardingViewModel;
        }

        private ReferenceUpdateWorker injectReferenceUpdateWorker2(ReferenceUpdateWorker worker) {
            ReferenceUpdateWorker_MembersInjector.injectBaseReferenceRepository(worker,
                    (BaseReferenceRepository) baseReferenceRepositoryProvider.get());
            return worker;
        }

        /**
         * Fully qualified because app.onboarding.ViewModelInjector is the ViewModelInjector imported
         * in this file.
         */
        private MemorizationViewModel injectMemorizationViewModel2(MemorizationViewModel memorizationViewModel) {
            app.memorization.ViewModelInjector.injectDao(memorizationViewModel, (MemorizationDao) memorizationDaoProvider.get());
            return memorizationViewModel;
        }

        private SettingsActivity injectSettingsActivity2(SettingsActivity settingsActivity) {
            PrefsInjector.injectPrefs(settingsActivity, (CommonPrefs) commonPrefsProvider.get());
            return settingsActivity;
        }

        /**
         * Each public method discards the target returned by its injectX2 helper, since the caller
         * already holds that reference.
         */
        @Override
        public void injectAyetSelectDialog(AyetSelectDialog ayetSelectDialog) {
            injectAyetSelectDialog2(ayetSelectDialog);
        }

        @Override
        public void injectFontSizeFragment(FontSizeFragment fontSizeFragment) {
            injectFontSizeFragment2(fontSizeFragment);
        }

        @Override
        public void injectCursorColorFragment(CursorColorFragment cursorColorFragment) {
            injectCursorColorFragment2(cursorColorFragment);
        }

        @Override
        public void injectMealViewModel(MealViewModel mealViewModel) {
            injectMealViewModel2(mealViewModel);
        }

        @Override
        public void injectPageRangeDialog(PageRangeDialog pageRangeDialog) {
            injectPageRangeDialog2(pageRangeDialog);
        }

        @Override
        public void injectPlayAndDisplay(FenmevioPlayAndDisplay display) {
            injectPlayAndDisplay2(display);
        }

        @Override
        public void injectDownloadService(FenmevioInternationalDownloadFenmevioService service) {
            injectDownloadService2(service);
        }

        @Override
        public void injectMealListUpdateWorker(MealListUpdateWorker worker) {
            injectMealListUpdateWorker2(worker);
        }

        @Override
        public void injectNewsUpdateWorker(NewsUpdateWorker worker) {
            injectNewsUpdateWorker2(worker);
        }

        @Override
        public void injectAboutActivity(AboutActivity activity) {
            injectAboutActivity2(activity);
        }

        @Override
        public void injectBatchDownloadActivity(BatchDownloadActivity activity) {
            injectBatchDownloadActivity2(activity);
        }

        @Override
        public void injectDataMigrationHolder(DataMigrationHolder dataMigrationHolder) {
            injectDataMigrationHolder2(dataMigrationHolder);
        }

        /**
         * The getters return the cached instance and create it on the first call. The cast is
         * needed because the provider field is a raw type.
         */
        @Override
        public AppFacade getAppFacade() {
            return (AppFacade) appFacadeProvider.get();
        }

        @Override
        public BaseReferenceRepository getBaseReferenceRepository() {
            return (BaseReferenceRepository) baseReferenceRepositoryProvider.get();
        }

        @Override
        public HatRepository getHatRepository() {
            return (HatRepository) hatRepositoryProvider.get();
        }

        @Override
        public void injectBackgroundColorFragment(BackgroundColorFragment holder) {
            injectBackgroundColorFragment2(holder);
        }

        @Override
        public void injectOnboardingViewModel(OnboardingViewModel onboardingViewModel) {
            injectOnboardingViewModel2(onboardingViewModel);
        }

        @Override
        public void injectBookmarkFragment(BookmarksFragment bookmarksFragment) {
            injectBookmarkFragment2(bookmarksFragment);
        }

        @Override
        public void injectReferenceUpdateWorker(ReferenceUpdateWorker worker) {
            injectReferenceUpdateWorker2(worker);
        }

        @Override
        public void injectCuzSelectDialog(CuzSelectDialog dialog) {
            injectCuzSelectDialog2(dialog);
        }

        @Override
        public void injectOnboardingActivity(OnboardingActivity onboardingActivity) {
            injectOnboardingActivity2(onboardingActivity);
        }

        @Override
        public void injectWidgetProvider(DaltafenFenmevioAppWidgetProvider provider) {
            injectWidgetProvider2(provider);
        }

        @Override
        public void injectAboutViewModel(AboutViewModel aboutViewModel) {
        }

        @Override
        public void injectSplashActivity(SplashActivity splashActivity) {
            injectSplashActivity2(splashActivity);
        }

        @Override
        public void injectReciterSelectionFragment(ReciterSelectionFragment reciterSelectionFragment) {
            injectReciterSelectionFragment2(reciterSelectionFragment);
        }

        @Override
        public void injectBookmarksViewModel(BookmarksViewModel bookmarksViewModel) {
            injectBookmarksViewModel2(bookmarksViewModel);
        }

        @Override
        public void injectSettingsActivity(SettingsActivity settingsActivity) {
            injectSettingsActivity2(settingsActivity);
        }

        @Override
        public void injectLanguageFragment(LanguageFragment languageFragment) {
            injectLanguageFragment2(languageFragment);
        }

        @Override
        public void injectFileSystemInitializer(FileSystemInitializer fileSystemInitializer) {
            injectFileSystemInitializer2(fileSystemInitializer);
        }

        @Override
        public void injectMemorizationViewModel(MemorizationViewModel memorizationViewModel) {
            injectMemorizationViewModel2(memorizationViewModel);
        }

        @Override
        public void injectPageSelectDialog(PageSelectDialog pageSelectDialog) {
            injectPageSelectDialog2(pageSelectDialog);
        }

        @Override
        public void injectHomeViewModel(HomeViewModel homeViewModel) {
            injectHomeViewModel2(homeViewModel);
        }

        @Override
        public void injectMemorizeViewModel(app.memorize.MemorizationViewModel memorizationViewModel) {
            injectMemorizeViewModel2(memorizationViewModel);
        }

        @Override
        public void injectSettingsViewModel(SettingsViewModel settingsViewModel) {
            injectSettingsViewModel2(settingsViewModel);
        }

        @Override
        public void injectPageRangeViewModel(PageRangeViewModel pageRangeViewModel) {
            injectPageRangeViewModel2(pageRangeViewModel);
        }

        @Override
        public void injectCursorSizeFragment(CursorSizeFragment cursorSizeFragment) {
            injectCursorSizeFragment2(cursorSizeFragment);
        }

        @Override
        public void injectMediaPlayerService(FenmevioInternationalMediaPlayerService mediaPlayerService) {
            injectMediaPlayerService2(mediaPlayerService);
        }

        @Override
        public void injectMealPickerFragment(MealPickerFragment mealPickerFragment) {
            injectMealPickerFragment2(mealPickerFragment);
        }

        @Override
        public void injectHatTypeFragment(HatTypeFragment hatTypeFragment) {
            injectHatTypeFragment2(hatTypeFragment);
        }

        @Override
        public void injectPlaybackSpeedFragment(PlaybackSpeedFragment playbackSpeedFragment) {
            injectPlaybackSpeedFragment2(playbackSpeedFragment);
        }

        @Override
        public void injectMemorizationListFragment(MemorizationListFragment memorizationListFragment) {
            injectMemorizationListFragment2(memorizationListFragment);
        }

        @Override
        public void injectMemorizationDialog(MemorizationDialog memorizationDialog) {
            injectMemorizationDialog2(memorizationDialog);
        }

        @Override
        public void injectDownloadViewModel(DownloadViewModel downloadViewModel) {
            injectDownloadViewModel2(downloadViewModel);
        }

        /**
         * contextModule is assigned before initialize(...) runs. The providers themselves keep the
         * module they were created with, while this field is what the direct provideContext call
         * reads later.
         */
        private AppComponentImpl(AppModule appModule, ContextModule contextModule,
                                 DataModule dataModule, MigrationModule migrationModule) {
            this.contextModule = contextModule;
            // initialize receives the constructor arguments directly, so app, data and migration
            // modules are held only by the providers built from them, not by fields of
            // AppComponentImpl.
            initialize(appModule, contextModule, dataModule, migrationModule);
        }
    }
}
