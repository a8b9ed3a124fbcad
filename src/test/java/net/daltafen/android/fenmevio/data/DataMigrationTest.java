/*
 * Seeds an older install's state (prefixed shared preferences, a translation database in external
 * storage, a bookmark database, page files in two folders and a zip), then runs
 * DatabaseFileInitializer and the DataMigrationManager and checks where each piece ends up. Before
 * each test, setUp builds a fresh DataGraph over a temporary content folder, and tearDown closes
 * it afterwards. Preferences, repositories and the Room database are all read through that graph.
 * Two further tests call MigrationCommonPrefs103 and MigrationDatabase103 directly, without the
 * manager, to pin down the playback-rate mapping and the handling of a translation whose verse
 * table is absent.
 */
package net.daltafen.android.fenmevio.data;

import static net.daltafen.android.fenmevio.data.DataGraph.await;
import static net.daltafen.android.fenmevio.data.DataGraph.utf16;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.observers.TestObserver;
import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.migration.DataMigrationManager;
import net.daltafen.android.fenmevio.data.migration.MigrationCommonPrefs103;
import net.daltafen.android.fenmevio.data.migration.MigrationDatabase103;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.prefs.MigrationPrefs;
import net.daltafen.android.fenmevio.data.repository.MealRepository;
import net.daltafen.android.fenmevio.model.AppColor;
import net.daltafen.android.fenmevio.model.Bookmark;
import net.daltafen.android.fenmevio.model.Meal;
import net.daltafen.android.fenmevio.startup.DatabaseFileInitializer;
import net.lingala.zip4j.ZipFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The five data migrations of an older install, run once each through DataMigrationManager. */
@RunWith(RobolectricTestRunner.class)
public class DataMigrationTest {
    /**
     * Prefix of the older preference keys; the migration reads keys under it, and the main test
     * checks that readerKeys under it is gone afterwards.
     */
    static final String OLD = "net.daltafen.android.fenmevio.PS.";

    /**
     * JUnit creates this folder before each test and deletes it after, so no file written by one
     * test is seen by the next.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    DataGraph graph;

    @Before
    public void setUp() throws Exception {
        graph = new DataGraph(folder.newFolder("content"));
    }

    @After
    public void tearDown() {
        graph.close();
    }

    @Test
    public void olderInstallIsMigratedOnce() throws Exception {
        Context context = graph.context;
        // Old settings: reader keys, names and sizes are colon-separated lists, two entries each
        // here; the colour codes and the rate are plain integers that the checks below expect back
        // as BROWN, RED and speed 1.25.
        graph.sharedPreferences.get().edit()
                .putString(OLD + "currentReader", "b").putString(OLD + "currentReaderName", "B")
                .putString(OLD + "readerKeys", "a:b").putString(OLD + "readerNames", "A:B")
                .putString(OLD + "readerSizes", "1 MB:2 MB").putInt(OLD + "backgroundColorCode", 3)
                .putInt(OLD + "cursorColorCode", 2).putInt(OLD + "playbackRate", 25).commit();
        graph.commonPrefs.get().setLastShownUpdate(4);

        File external = context.getExternalFilesDir(null);
        // The old translation database sits in external files under db/; its mealler index row
        // names, in tablo_adi, the table that holds that translation's verses, here two verses
        // keyed 1.1 and 1.2.
        File oldMealFile = new File(external, "db/fenmevio.sqlite");
        oldMealFile.getParentFile().mkdirs();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(oldMealFile, null)) {
            db.execSQL("CREATE TABLE mealler (dosya_adi TEXT, aciklamasi TEXT, dili TEXT, tablo_adi TEXT, server_tarih TEXT)");
            db.execSQL("INSERT INTO mealler VALUES ('diyanet.txt', 'Diyanet', 'Türkçe', 'meal_diyanet', '05/2019')");
            db.execSQL("CREATE TABLE meal_diyanet (tr_no TEXT, ana_metin TEXT)");
            db.execSQL("INSERT INTO meal_diyanet VALUES ('1.1', 'first'), ('1.2', 'second')");
        }
        // Asks for the path of an arbitrary name only to create the app's database folder, because
        // openOrCreateDatabase below needs its parent directory to exist.
        context.getDatabasePath("x").getParentFile().mkdirs();
        // The older bookmark database, with one row at page 22 and ayet 25 that the bookmark
        // repository must return after migration.
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("fenmevio.2.sqlite"), null)) {
            db.execSQL("CREATE TABLE bookmarks (page INTEGER, sure INTEGER, ayet INTEGER, cuz INTEGER, date TEXT)");
            db.execSQL("INSERT INTO bookmarks VALUES (22, 2, 25, 1, '03.04.2015')");
        }
        // Page 7 exists only in external storage and page 21 only in internal files; after
        // migration 7 must be in internal files and 21 must be gone.
        write(new File(external, "Hat/default/7.dat"));
        write(new File(context.getFilesDir(), "Hat/default/21.dat"));
        // 2.txt is zipped at the root of takip.zip under external Fenmevio/a; migration must leave
        // 2.txt unpacked in internal Fenmevio/a and no zip there.
        File pageFile = new File(folder.getRoot(), "2.txt");
        write(pageFile);
        File oldZip = new File(external, "Fenmevio/a/takip.zip");
        oldZip.getParentFile().mkdirs();
        new ZipFile(oldZip).addFile(pageFile);

        // at start the old database files are moved to the database folder
        new DatabaseFileInitializer().create(context);
        // The initializer moves the file under the same name into the database folder, so none is
        // left in external storage.
        File mealFile = context.getDatabasePath("fenmevio.sqlite");
        assertTrue(mealFile.exists());
        assertFalse(oldMealFile.exists());

        DataMigrationManager manager = graph.migrationManager();
        // Work must be pending before the run; the same call on a new manager after the run must
        // report none.
        assertTrue(manager.shouldDoMigration());
        // Synchronized because messages may be added from the migration's own threads while this
        // thread reads the list.
        List<Object> messages = Collections.synchronizedList(new ArrayList<>());
        manager.observableMigrationMessage().subscribe(messages::add);
        // The loop calls DataGraph.idle until the observer sees completion or an error, so no
        // check below runs before the migration ends.
        TestObserver<?> run = manager.doMigration().test();
        while (!run.isTerminated()) {
            DataGraph.idle();
        }
        run.assertComplete();

        // Ten messages, one start and one end for each of five steps in fixed order: update, file,
        // database, common prefs, then file again.
        assertEquals(Arrays.asList(
                context.getString(R.string.message_update_upgrade_start), context.getString(R.string.message_update_upgrade_end),
                context.getString(R.string.message_file_upgrade_start), context.getString(R.string.message_file_upgrade_end),
                context.getString(R.string.message_database_upgrade_start), context.getString(R.string.message_database_upgrade_end),
                context.getString(R.string.message_common_prefs_upgrade_start), context.getString(R.string.message_common_prefs_upgrade_end),
                context.getString(R.string.message_file_upgrade_start), context.getString(R.string.message_file_upgrade_end)),
                messages);

        CommonPrefs prefs = graph.commonPrefs.get();
        // readerKeys a:b becomes two readers in order; codes 3 and 2 become BROWN and RED, and
        // rate 25 becomes speed 1.25.
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(prefs.getReaders().get(0).readerKey, prefs.getReaders().get(1).readerKey));
        assertEquals(AppColor.BROWN, prefs.getBackgroundColor());
        assertEquals(AppColor.RED, prefs.getCursorColor());
        assertEquals(1.25F, prefs.getPlaybackSpeed(), 0F);
        assertFalse(graph.sharedPreferences.get().contains(OLD + "readerKeys"));

        MealRepository meals = graph.mealRepository();
        // The meal's fileName is the old dosya_adi without its .txt, and its verses are read from
        // the table the index row named; the copied database file is then removed.
        Meal meal = meals.getAllMeals().get(0);
        assertEquals("diyanet", meal.fileName);
        assertEquals("second", meals.getAyetMeal(meal.id, "1.2").translate);
        Bookmark bookmark = graph.bookmarkRepository().getBookmarks().get(0);
        assertEquals(22, bookmark.page);
        assertEquals(25, bookmark.ayet);
        assertNull(graph.newsRepository().getNotNotifiedNew());
        assertFalse(mealFile.exists());

        assertTrue(new File(context.getFilesDir(), "Hat/default/7.dat").exists());
        assertFalse(new File(context.getFilesDir(), "Hat/default/21.dat").exists());
        assertTrue(new File(context.getFilesDir(), "Fenmevio/a/2.txt").exists());
        assertFalse(new File(context.getFilesDir(), "Fenmevio/a/takip.zip").exists());

        // each migration is marked done: a new manager has nothing to run
        assertFalse(graph.migrationManager().shouldDoMigration());

        // the synced list finds the migrated translation instead of adding it again
        graph.serve("http://www.app-host.example/vers/mealler.txt", utf16("Türkçe,diyanet.txt,Diyanet,05/2019\n"));
        // A forced list sync naming the same file must match the migrated row, so the count stays
        // at one.
        assertTrue(await(meals.updateMealList(true)));
        assertEquals(1, meals.getAllMeals().size());
    }

    @Test
    public void oldPlaybackRatesMapToTheNearestSpeed() {
        SharedPreferences shared = graph.sharedPreferences.get();
        CommonPrefs prefs = graph.commonPrefs.get();
        int[] rates = {10, 15, 20, 25, 30, 40, 60};
        float[] speeds = {0.5F, 0.75F, 1F, 1.25F, 1.5F, 2F, 3F};
        for (int i = 0; i < rates.length; i++) {
            // Each pass rewrites the current reader and the rate, then runs only the preferences
            // migration, so each rate is checked on its own.
            shared.edit().putString(OLD + "currentReader", "a").putString(OLD + "currentReaderName", "A")
                    .putInt(OLD + "playbackRate", rates[i]).commit();
            new MigrationCommonPrefs103(graph.context, new MigrationPrefs(shared), prefs).doMigration();
            assertEquals("rate " + rates[i], speeds[i], prefs.getPlaybackSpeed(), 0F);
        }
    }

    /**
     * Three bytes are enough, as the checks only test whether the file exists; parent folders are
     * created first.
     */
    private static void write(File file) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
    }

    @Test
    public void aMealWithoutItsVerseTableLeavesTheOthersCopied() throws Exception {
        // The old file is placed straight into the database folder, where the initializer would
        // have moved it.
        File old = graph.context.getDatabasePath("fenmevio.sqlite");
        old.getParentFile().mkdirs();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null)) {
            db.execSQL("CREATE TABLE mealler (dosya_adi TEXT, aciklamasi TEXT, dili TEXT, tablo_adi TEXT, server_tarih TEXT)");
            db.execSQL("INSERT INTO mealler VALUES ('gone.txt', 'Gone', 'Türkçe', 'meal_gone', '05/2019'),"
                    + " ('diyanet.txt', 'Diyanet', 'Türkçe', 'meal_diyanet', '05/2019')");
            db.execSQL("CREATE TABLE meal_diyanet (tr_no TEXT, ana_metin TEXT)");
            db.execSQL("INSERT INTO meal_diyanet VALUES ('1.1', 'first')");
        }
        // Runs the database migration alone, writing into the graph's Room database.
        new MigrationDatabase103(graph.context, new MigrationPrefs(graph.sharedPreferences.get()), graph.commonPrefs.get(),
                graph.database.get()).doMigration();
        MealRepository meals = graph.mealRepository();
        Meal meal = meals.getAllMeals().get(1);
        assertEquals("diyanet", meal.fileName);
        assertEquals("first", meals.getAyetMeal(meal.id, "1.1").translate);
    }
}
