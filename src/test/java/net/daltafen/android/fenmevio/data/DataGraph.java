/*
 * Assembles the data layer for tests by calling the generated injection factories and modules
 * directly, wiring them as the app's component does. DoubleCheck providers make the context-based
 * singletons (prefs, file storage, HTTP client, database) one per graph, while each repository or
 * DAO method builds a fresh object on top of them. The constructor starts ContentServer on a
 * folder and points the JVM's http proxy properties at its port, so plain http requests are
 * answered from files laid out by host and path; close undoes both and closes the database. A
 * graph is built, used and closed in that order, and its static helpers run the Robolectric main
 * looper while waiting for work on other threads.
 */
package net.daltafen.android.fenmevio.data;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.inject.Provider;

import app.di.AppModule;
import app.di.DataModule;
import app.di.BaseReferenceRepositoryFactory;
import app.di.BookmarkDaoFactory;
import app.di.BookmarkRepositoryFactory;
import app.di.ContextModule;
import app.di.FenmevioDatabaseFactory;
import app.di.FenmevioFileManagerFactory;
import app.di.FenmevioFileManagerImplFactory;
import app.di.HatApiFactory;
import app.di.HatFileManagerFactory;
import app.di.HatRepositoryFactory;
import app.di.MealApiFactory;
import app.di.MealDaoFactory;
import app.di.MealRepositoryFactory;
import app.di.MemorizationDaoFactory;
import app.di.NewsApiFactory;
import app.di.NewsDaoFactory;
import app.di.NewsRepositoryFactory;
import app.di.OkHttpClientFactory;
import app.di.ReciterCursorApiFactory;
import app.di.ReciterCursorFileManagerFactory;
import app.di.ReciterCursorRepositoryFactory;
import app.di.ReciterSoundRepositoryFactory;
import contentserver.ContentServer;
import dagger.internal.DoubleCheck;
import dagger.internal.SetFactory;
import di.BaseReferenceApiFactory;
import di.CommonPrefsFactory;
import di.ContextModule_ProvideContextFactory;
import di.DataMigrationManagerFactory;
import di.DatabaseMigrationFactory;
import di.FileMigrationFactory;
import di.HatFileMigrationFactory;
import di.MigrationModule;
import di.PrefsMigrationFactory;
import di.ReciterCursorMigrationFactory;
import di.ReciterSoundApiFactory;
import di.ReciterSoundFileManagerFactory;
import di.SharedPreferencesFactory;
import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import net.daltafen.android.fenmevio.data.database.FenmevioDatabase;
import net.daltafen.android.fenmevio.data.database.MemorizationDao;
import net.daltafen.android.fenmevio.data.database.NewsDao;
import net.daltafen.android.fenmevio.data.manager.FenmevioFileManagerImpl;
import net.daltafen.android.fenmevio.data.migration.DataMigrationManager;
import net.daltafen.android.fenmevio.data.migration.Migration;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.repository.BaseReferenceRepository;
import net.daltafen.android.fenmevio.data.repository.BookmarkRepository;
import net.daltafen.android.fenmevio.data.repository.HatRepository;
import net.daltafen.android.fenmevio.data.repository.MealRepository;
import net.daltafen.android.fenmevio.data.repository.NewsRepository;
import net.daltafen.android.fenmevio.data.repository.ReciterCursorRepository;
import net.daltafen.android.fenmevio.data.repository.ReciterSoundRepository;
import okhttp3.OkHttpClient;
import org.robolectric.RuntimeEnvironment;

/**
 * The data layer joined through its modules and factories in the way injection.AppComponents joins
 * them, with the content stand-in serving a folder the test fills.
 */
public final class DataGraph {
    /**
     * Root folder the content server answers from; serve writes into it.
     */
    public final File content;
    public final Context context = RuntimeEnvironment.getApplication();
    final AppModule appModule = new AppModule();
    final DataModule dataModule = new DataModule();
    final MigrationModule migrationModule = new MigrationModule();
    final Provider<Context> contextProvider = ContextModule_ProvideContextFactory.create(new ContextModule(context));
    /**
     * DoubleCheck keeps the first instance, so every factory given this provider shares one object
     * instead of getting a new one per get().
     */
    public final Provider<CommonPrefs> commonPrefs = DoubleCheck.provider(CommonPrefsFactory.create(appModule, contextProvider));
    public final Provider<SharedPreferences> sharedPreferences =
            DoubleCheck.provider(SharedPreferencesFactory.create(appModule, contextProvider));
    public final Provider<FenmevioFileManagerImpl> fileStorage =
            DoubleCheck.provider(FenmevioFileManagerImplFactory.create(dataModule, contextProvider));
    final Provider<OkHttpClient> httpClient = DoubleCheck.provider(OkHttpClientFactory.create(dataModule));
    /**
     * One database per graph, so close() closes the same instance the DAOs and repositories used.
     */
    public final Provider<FenmevioDatabase> database =
            DoubleCheck.provider(FenmevioDatabaseFactory.create(dataModule, contextProvider));

    public DataGraph(File content) throws IOException {
        this.content = content;
        // The server must be started first, because its port is needed for the proxy setting.
        int port = ContentServer.start(content);
        // The JVM's default proxy selector reads these properties, sending http requests to the
        // local server whatever host the URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    public void close() {
        // If no test touched the database, get() creates it here just to close it.
        database.get().close();
        ContentServer.stop();
        // Cleared so later tests and other code in the same JVM are not proxied to a stopped
        // server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Puts a file where the stand-in answers GET url. */
    public void serve(String url, byte[] bytes) throws IOException {
        File file = new File(content, url.replaceFirst("^http://", ""));
        // Creates the host and path folders the file needs.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    public static byte[] utf16(String text) {
        // Java's UTF_16 encoder writes a big-endian byte order mark before the text.
        return text.getBytes(StandardCharsets.UTF_16);
    }

    public BaseReferenceRepository referenceRepository() {
        // Each call builds a new repository, but the prefs and HTTP client under it are the
        // graph's shared ones.
        return BaseReferenceRepositoryFactory.create(dataModule, commonPrefs,
                BaseReferenceApiFactory.create(dataModule, httpClient, commonPrefs)).get();
    }

    public MealRepository mealRepository() {
        return MealRepositoryFactory.create(dataModule, MealDaoFactory.create(dataModule, database), commonPrefs,
                MealApiFactory.create(dataModule, httpClient)).get();
    }

    public NewsDao newsDao() {
        return NewsDaoFactory.create(dataModule, database).get();
    }

    public NewsRepository newsRepository() {
        return NewsRepositoryFactory.create(dataModule, NewsDaoFactory.create(dataModule, database), commonPrefs,
                NewsApiFactory.create(dataModule, httpClient)).get();
    }

    public HatRepository hatRepository() {
        return HatRepositoryFactory.create(dataModule, fileStorage,
                HatApiFactory.create(dataModule, httpClient, commonPrefs)).get();
    }

    public ReciterSoundRepository soundRepository() {
        return ReciterSoundRepositoryFactory.create(dataModule, ReciterSoundFileManagerFactory.create(dataModule, fileStorage),
                ReciterSoundApiFactory.create(dataModule, httpClient, commonPrefs)).get();
    }

    public ReciterCursorRepository cursorRepository() {
        return ReciterCursorRepositoryFactory.create(dataModule, ReciterCursorFileManagerFactory.create(dataModule, fileStorage),
                ReciterCursorApiFactory.create(dataModule, httpClient, commonPrefs)).get();
    }

    public BookmarkRepository bookmarkRepository() {
        return BookmarkRepositoryFactory.create(dataModule, BookmarkDaoFactory.create(dataModule, database)).get();
    }

    public MemorizationDao memorizationDao() {
        return MemorizationDaoFactory.create(dataModule, database).get();
    }

    public DataMigrationManager migrationManager() {
        // The builder is sized for five single providers and no collection providers, matching the
        // five addProvider calls below.
        Provider<Set<Migration>> migrations = SetFactory.<Migration>builder(5, 0)
                .addProvider(HatFileMigrationFactory.create(migrationModule, contextProvider, sharedPreferences, commonPrefs,
                        HatFileManagerFactory.create(dataModule, fileStorage)))
                .addProvider(FileMigrationFactory.create(migrationModule, contextProvider, sharedPreferences, commonPrefs,
                        FenmevioFileManagerFactory.create(dataModule, fileStorage), HatFileManagerFactory.create(dataModule, fileStorage),
                        ReciterSoundFileManagerFactory.create(dataModule, fileStorage)))
                .addProvider(DatabaseMigrationFactory.create(migrationModule, contextProvider, sharedPreferences, commonPrefs, database))
                .addProvider(PrefsMigrationFactory.create(migrationModule, contextProvider, sharedPreferences, commonPrefs))
                .addProvider(ReciterCursorMigrationFactory.create(migrationModule, contextProvider, sharedPreferences, commonPrefs,
                        ReciterCursorFileManagerFactory.create(dataModule, fileStorage)))
                .build();
        return DataMigrationManagerFactory.create(migrationModule, migrations).get();
    }

    /** Waits for a Single whose chain hops to the main thread, running the main looper meanwhile. */
    public static <T> T await(Single<T> single) {
        // test() subscribes at once, so the chain starts before the loop below begins.
        TestObserver<T> observer = single.test();
        // There is no time limit, so a Single that never emits or errors keeps this loop running
        // forever.
        while (observer.valueCount() == 0 && observer.errorCount() == 0) {
            idle();
        }
        // Throws on an error; otherwise the first emitted value is returned.
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    /** Runs work off the main thread (as WorkManager does) while the main looper runs. */
    public static <T> T offMain(Callable<T> work) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<T> future = executor.submit(work);
            // The main looper is idled while waiting, so work that posts to the main thread and
            // waits there can go on instead of blocking forever.
            while (!future.isDone()) {
                idle();
            }
            // A failure inside the work is thrown here wrapped in an ExecutionException.
            return future.get();
        } finally {
            // Shutting down in finally stops the worker thread even when the work failed.
            executor.shutdown();
        }
    }

    public static void idle() {
        // Runs every task queued on the main looper that is due now.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // The short sleep gives background threads time to post their results before the next
            // idle; an interrupt is rethrown unchecked.
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
