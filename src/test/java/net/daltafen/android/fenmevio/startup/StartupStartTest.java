/*
 * Checks what app startup leaves behind. AppStarter.start must build the injection component,
 * create the temp, page-image and default reciter folders, and queue each of the three periodic
 * updates exactly once. DatabaseFileInitializer, given a context with no external files folder,
 * must still bring an old database file into the app's database path.
 */
package net.daltafen.android.fenmevio.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;

import androidx.work.WorkManager;

import java.io.File;
import java.nio.file.Files;

import injection.AppComponentHolder;

import net.daltafen.android.fenmevio.AppStarter;
import net.daltafen.android.fenmevio.FenmevioApplication;
import net.daltafen.android.fenmevio.model.HatType;
import net.daltafen.android.fenmevio.model.ReciterType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupStartTest {

    @Test
    public void appStartRunsTheInitializers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, FenmevioApplication.getInstance());

        AppStarter.start();

        // DaggerInitializer: the component
        assertNotNull(AppComponentHolder.getComponent());
        // FileSystemInitializer: the storage folders
        File files = app.getFilesDir();
        assertTrue(new File(files, "tempDir").isDirectory());
        assertTrue(new File(files, "Hat/" + HatType.DEFAULT.getDirectoryName()).isDirectory());
        assertTrue(new File(files, "Hat/" + HatType.STANDART.getDirectoryName()).isDirectory());
        // The default reciter's folder is named after its readerKey.
        assertTrue(new File(files, "Fenmevio/" + ReciterType.DEFAULT_READER_TYPE.readerKey).isDirectory());
        // WorkerInitializer: the periodic update work, once each
        WorkManager workManager = WorkManager.getInstance(app);
        for (String name : new String[]{"BaseControllerUpdateWorker", "MealListUpdateWorker", "NewsUpdateWorker"}) {
            assertEquals(name, 1, workManager.getWorkInfosForUniqueWork(name).get().size());
        }
    }

    @Test
    public void databaseFilesMoveWithoutSharedStorage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A three-byte file under files/db; after create, a file with the same name must exist at
        // the database path.
        File old = new File(app.getFilesDir(), "db/fenmevio.2.sqlite");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[]{1, 2, 3});
        // shared storage unmounted: the app has no external files folder
        new DatabaseFileInitializer().create(new ContextWrapper(app) {
            @Override
            public File getExternalFilesDir(String type) {
                return null;
            }
        });
        assertTrue(app.getDatabasePath("fenmevio.2.sqlite").exists());
    }
}
