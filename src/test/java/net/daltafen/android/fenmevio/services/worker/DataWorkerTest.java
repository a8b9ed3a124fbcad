/*
 * Checks the periodic update workers as the app builds and queues them. Each test starts and ends
 * with the App Startup and WorkManager statics cleared, so initializers and the WorkManager
 * instance are created again for the current application. A DataGraph rooted in a temporary folder
 * answers only the URLs a test registers with serve. Workers are built directly at a chosen run
 * attempt and their doWork runs through offMain. Queueing is checked through WorkManager after the
 * startup provider has run.
 */
package net.daltafen.android.fenmevio.services.worker;

import static net.daltafen.android.fenmevio.data.DataGraph.offMain;
import static net.daltafen.android.fenmevio.data.DataGraph.utf16;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.testing.TestWorkerBuilder;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.di.AppModule;
import net.daltafen.android.fenmevio.data.DataGraph;
import net.daltafen.android.fenmevio.startup.DaggerInitializer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update workers as the component injects them, and WorkerInitializer's queue. */
@RunWith(RobolectricTestRunner.class)
public class DataWorkerTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    final Application app = RuntimeEnvironment.getApplication();
    DataGraph server;

    @Before
    public void setUp() throws Exception {
        resetStartup();
        // Serves nothing until serve registers a URL; failedSyncIsRetriedTwiceThenFails registers
        // none.
        server = new DataGraph(folder.newFolder("content"));
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        resetStartup();
    }

    @Test
    public void workerInitializerQueuesTheThreeUpdates() throws Exception {
        // Creating the startup provider under the app's authority runs the initializers as app
        // start does, and the test expects that to queue the update work.
        Robolectric.setupContentProvider(InitializationProvider.class, "net.daltafen.android.fenmevio.androidx-startup");
        WorkManager manager = WorkManager.getInstance(app);
        // Each unique name holds one request that repeats every day (86400000 ms) with a 12-hour
        // flex window (43200000 ms).
        for (String name : new String[]{"BaseControllerUpdateWorker", "MealListUpdateWorker", "NewsUpdateWorker"}) {
            List<WorkInfo> unique = manager.getWorkInfosForUniqueWork(name).get();
            assertEquals(name, 1, unique.size());
            assertEquals(TimeUnit.DAYS.toMillis(1), unique.get(0).getPeriodicityInfo().getRepeatIntervalMillis());
            assertEquals(TimeUnit.HOURS.toMillis(12), unique.get(0).getPeriodicityInfo().getFlexIntervalMillis());
        }
        for (Class<?> worker : new Class<?>[]{ReferenceUpdateWorker.class, MealListUpdateWorker.class, NewsUpdateWorker.class}) {
            // Two work entries carry each worker's class name as a tag, against one under each
            // unique name.
            assertEquals(worker.getName(), 2, manager.getWorkInfosByTag(worker.getName()).get().size());
        }
    }

    @Test
    public void workersSyncThroughTheirRepositories() throws Exception {
        // Builds the injection component that the workers' repository fields are filled from.
        AppInitializer.getInstance(app).initializeComponent(DaggerInitializer.class);
        // Bodies are UTF-16 text, with fields split by * or by commas.
        server.serve("http://depo5.audio-host.example/fenmevioMobileStream/reference.txt",
                utf16("link*http://depo6.audio-host.example/stream/\nali*Ali*1 MB\nveli*Veli*2 MB\n"));
        server.serve("http://www.app-host.example/vers/mealler.txt", utf16("Diyanet,diyanet.txt,Diyanet,05/2019\n"));
        server.serve("http://www.app-host.example/programlar2015/updates.txt", utf16("7*http://www.app-host.example/n*News\n"));

        // The reference sync sets the base URL to the link on the first served line.
        assertEquals(ListenableWorker.Result.success(), offMain(worker(ReferenceUpdateWorker.class, 0)::doWork));
        assertEquals("http://depo6.audio-host.example/stream/", new AppModule().provideCommonPrefs(app).getBaseUrl());

        MealListUpdateWorker meals = worker(MealListUpdateWorker.class, 0);
        assertEquals(ListenableWorker.Result.success(), offMain(meals::doWork));
        // The first meal's file name comes from the second comma-separated field.
        assertEquals("diyanet", meals.mealRepository.getAllMeals().get(0).fileName);

        NewsUpdateWorker news = worker(NewsUpdateWorker.class, 0);
        assertEquals(ListenableWorker.Result.success(), offMain(news::doWork));
        // The unnotified news message is the third *-separated field.
        assertEquals("News", news.newsRepository.getNotNotifiedNew().message);
    }

    @Test
    public void failedSyncIsRetriedTwiceThenFails() throws Exception {
        AppInitializer.getInstance(app).initializeComponent(DaggerInitializer.class);
        // With nothing served the sync fails; at run attempt 1 the worker asks for a retry, and at
        // attempt 2 it returns failure.
        assertEquals(ListenableWorker.Result.retry(), offMain(worker(ReferenceUpdateWorker.class, 1)::doWork));
        assertEquals(ListenableWorker.Result.failure(), offMain(worker(ReferenceUpdateWorker.class, 2)::doWork));
    }

    private <W extends Worker> W worker(Class<W> type, int attempt) {
        // Each worker gets its own single-thread executor and the run attempt count that decides
        // between retry and failure.
        return TestWorkerBuilder.from(app, type, Executors.newSingleThreadExecutor()).setRunAttemptCount(attempt).build();
    }

    /** App Startup and WorkManager keep their instances in statics, which outlive one test's application. */
    private static void resetStartup() throws Exception {
        // Dropping the delegate and the default instance makes WorkManager.getInstance build a new
        // one, and clearing sInstance lets App Startup run its initializers again.
        WorkManagerImpl.setDelegate(null);
        clear(WorkManagerImpl.class, "sDefaultInstance");
        clear(AppInitializer.class, "sInstance");
    }

    private static void clear(Class<?> type, String name) throws Exception {
        // Looks up a private static field by name and nulls it; a renamed field makes this throw
        // NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
