/*
 * Serves text files through DataGraph.serve at fixed addresses and drives the reference,
 * translation-list, verse-download and news syncs, checking what lands in CommonPrefs and the Room
 * tables. Each sync yields a boolean, read with DataGraph.await: true when the repository took the
 * data or relied on its recent copy, false when the file was missing or rejected. Accepted syncs
 * record a last sync time, and later unforced calls use it to skip the server. Several tests
 * therefore serve a changed file and show that only a forced call reads it.
 */
package net.daltafen.android.fenmevio.data;

import static net.daltafen.android.fenmevio.data.DataGraph.await;
import static net.daltafen.android.fenmevio.data.DataGraph.utf16;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.repository.BaseReferenceRepository;
import net.daltafen.android.fenmevio.data.repository.MealRepository;
import net.daltafen.android.fenmevio.data.repository.NewsRepository;
import net.daltafen.android.fenmevio.model.AyetMeal;
import net.daltafen.android.fenmevio.model.Meal;
import net.daltafen.android.fenmevio.model.New;
import net.daltafen.android.fenmevio.model.ReciterType;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reference, translation and news sync from the content stand-in into CommonPrefs and Room. */
@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {
    /**
     * Addresses the repositories fetch; an address with nothing served answers as not found, which
     * badReferenceFilesChangeNothing relies on.
     */
    static final String REFERENCE = "http://depo5.audio-host.example/fenmevioMobileStream/reference.txt";
    static final String MEAL_LIST = "http://www.app-host.example/vers/mealler.txt";
    static final String NEWS = "http://www.app-host.example/programlar2015/updates.txt";

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    DataGraph graph;
    CommonPrefs prefs;

    @Before
    public void setUp() throws Exception {
        graph = new DataGraph(folder.newFolder("content"));
        prefs = graph.commonPrefs.get();
    }

    @After
    public void tearDown() {
        graph.close();
    }

    @Test
    public void referenceFileSetsBaseUrlAndReciters() throws Exception {
        // Star-separated lines: the link line sets the base URL, stored with a trailing slash;
        // each three-field line becomes a reader, and the line without stars is skipped, leaving
        // two readers.
        graph.serve(REFERENCE, utf16("link*http://depo6.audio-host.example/stream\n"
                + "ali*Ali Reader*120 MB\nveli*Veli Reader*130 MB\nno stars here\n"));
        BaseReferenceRepository repository = graph.referenceRepository();

        assertTrue(await(repository.updateBaseReferences()));
        assertEquals("http://depo6.audio-host.example/stream/", prefs.getBaseUrl());
        List<ReciterType> readers = prefs.getReaders();
        assertEquals(2, readers.size());
        assertEquals("veli", readers.get(1).readerKey);
        assertEquals("Veli Reader", readers.get(1).readerName);

        // within 12 hours the stored list is trusted; a forced sync goes to the server
        graph.serve(REFERENCE, utf16("not a reference file\n"));
        // The unforced call returns true from the stored copy without reading the bad file; the
        // forced call reads it, rejects it and keeps the earlier base URL.
        assertTrue(await(repository.updateBaseReferences()));
        assertFalse(await(repository.updateBaseReferences(true)));
        assertEquals("http://depo6.audio-host.example/stream/", prefs.getBaseUrl());
    }

    @Test
    public void badReferenceFilesChangeNothing() throws Exception {
        String defaultUrl = prefs.getBaseUrl();
        BaseReferenceRepository repository = graph.referenceRepository();
        assertFalse(await(repository.updateBaseReferences()));          // 404
        // A link that is not a URL fails the sync like the missing file did; the base URL stays
        // the default and the sync time stays 0, so the next unforced call still goes to the
        // server.
        graph.serve(REFERENCE, utf16("link*not a url\nali*Ali*1 MB\n"));
        assertFalse(await(repository.updateBaseReferences()));
        assertEquals(defaultUrl, prefs.getBaseUrl());
        assertEquals(0, prefs.getLastBaseReferenceSyncTime());
    }

    @Test
    public void translationListAndDownload() throws Exception {
        // Comma-separated rows of four fields; the two-field row is dropped. The first field is
        // stored as language and the file name loses .txt, so two meals exist and none is
        // downloaded yet.
        graph.serve(MEAL_LIST, utf16("Diyanet,diyanet.txt,Diyanet İşleri,05/2019\n"
                + "Yusuf Ali,yusufali.txt,Yusuf Ali,01/2018\ntoo,short\n"));
        MealRepository repository = graph.mealRepository();
        assertTrue(await(repository.updateMealList()));
        List<Meal> meals = repository.getAllMeals();
        assertEquals(2, meals.size());
        Meal meal = meals.get(0);
        assertEquals("diyanet", meal.fileName);
        assertEquals("Diyanet", meal.language);
        assertTrue(repository.getDownloadedMeals().isEmpty());

        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 6236; i++) {
            text.append(i).append('*').append(i <= 7 ? "1." + i : "2." + (i - 7)).append("*verse ").append(i).append('\n');
        }
        // Served in the list's folder under the meal's file name with .txt, which is where
        // downloadAyetMeals fetches it.
        graph.serve("http://www.app-host.example/vers/diyanet.txt", utf16(text.toString()));
        assertTrue(await(repository.downloadAyetMeals(meal)));
        assertTrue(repository.isMealDownloaded(meal.id));
        assertEquals(6236, repository.getAllAyetMeal(meal).size());
        AyetMeal ayet = repository.getAyetMeal(meal.id, "1.7");
        assertEquals("verse 7", ayet.translate);
        assertEquals(1, repository.getDownloadedMeals().size());
        // A finished download turns on showing translations; a failed one leaves it off, as
        // incompleteTranslationsAreNotStored checks.
        assertTrue(prefs.getShowMeal());
        prefs.setSelectedMeal(meal);
        assertEquals("diyanet", repository.getSelectedMeal().fileName);
        assertEquals("yusufali", repository.getMealById(meals.get(1).id).fileName);

        // a second download replaces the verses instead of adding to them
        assertTrue(await(repository.downloadAyetMeals(meal)));
        assertEquals(6236, repository.getAllAyetMeal(meal).size());

        // a newer server date drops the downloaded verses, the same row is kept
        graph.serve(MEAL_LIST, utf16("Diyanet,diyanet.txt,Diyanet İşleri,06/2019\n"));
        assertTrue(await(repository.updateMealList(true)));
        // Only the verses are dropped; the row keeps its id, so the list still holds both meals.
        assertFalse(repository.isMealDownloaded(meal.id));
        assertEquals(2, repository.getAllMeals().size());

        assertTrue(await(repository.downloadAyetMeals(meal)));
        // Deleting drops the verses but keeps the meal row, which getMealById still finds.
        repository.deleteMeal(meal);
        assertFalse(repository.isMealDownloaded(meal.id));
        assertEquals("diyanet", repository.getMealById(meal.id).fileName);
    }

    @Test
    public void incompleteTranslationsAreNotStored() throws Exception {
        graph.serve(MEAL_LIST, utf16("Diyanet,diyanet.txt,Diyanet,05/2019\n"));
        MealRepository repository = graph.mealRepository();
        assertTrue(await(repository.updateMealList()));
        Meal meal = repository.getAllMeals().get(0);

        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 6236; i++) {
            text.append(i).append(i == 100 ? "*broken" : "*1." + i + "*verse").append('\n');
        }
        graph.serve("http://www.app-host.example/vers/diyanet.txt", utf16(text.toString()));
        assertFalse(await(repository.downloadAyetMeals(meal)));
        assertEquals(0, repository.getAllAyetMeal(meal).size());
        assertFalse(prefs.getShowMeal());
    }

    @Test
    public void newsSyncAndNotification() throws Exception {
        // Fields are trimmed, so the link and message of entry 2 are stored without their spaces;
        // the line whose id is blank is not stored.
        graph.serve(NEWS, utf16("1*http://www.app-host.example/a*First news\n"
                + "2* http://www.app-host.example/b * Second news \n *x*y\n"));
        NewsRepository repository = graph.newsRepository();
        assertTrue(await(repository.updateNews()));

        // Entry 1 comes first; once it is marked and saved, entry 2 is the only one left
        // unnotified.
        New first = repository.getNotNotifiedNew();
        assertEquals(1, first.id);
        assertEquals("First news", first.message);
        first.isNotified = true;
        repository.updateNew(first);
        New second = repository.getNotNotifiedNew();
        assertEquals("http://www.app-host.example/b", second.link);
        assertEquals(1, graph.newsDao().getNotNotifiedNewCount());

        // within 7 days the server is not asked; a forced sync keeps the notified flags
        graph.serve(NEWS, utf16("x*y*z\n"));
        assertTrue(await(repository.updateNews()));
        // Entries 1 and 2 keep their flags over the rewrite, so after 2 is marked, entry 3 is the
        // one returned.
        graph.serve(NEWS, utf16("1*a*b\n2*c*d\n3*e*f\n"));
        assertTrue(await(repository.updateNews(true)));
        second.isNotified = true;
        repository.updateNew(second);
        assertEquals(3, repository.getNotNotifiedNew().id);
    }

    @Test
    public void badNewsFilesFailTheSync() throws Exception {
        NewsRepository repository = graph.newsRepository();
        // A non-numeric id and an empty body each fail the sync; neither records a sync time nor
        // stores an entry.
        graph.serve(NEWS, utf16("first*a*b\n"));
        assertFalse(await(repository.updateNews()));
        graph.serve(NEWS, new byte[0]);
        assertFalse(await(repository.updateNews()));
        assertEquals(0, prefs.getLastNewsSyncTime());
        assertNull(repository.getNotNotifiedNew());
    }

    @Test
    public void syncsFinishWhileTheMainThreadWaits() throws Exception {
        // a worker waits for a sync on its own thread; here the main thread waits, so a sync that
        // needs the main thread times out
        graph.serve(MEAL_LIST, utf16("Diyanet,diyanet.txt,Diyanet,05/2019\n"));
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 6236; i++) {
            text.append(i).append("*1.").append(i).append("*verse\n");
        }
        graph.serve("http://www.app-host.example/vers/diyanet.txt", utf16(text.toString()));
        graph.serve(NEWS, utf16("1*a*b\n"));
        MealRepository meals = graph.mealRepository();
        // Blocks this thread with a five-second limit instead of DataGraph.await, so a sync that
        // needed the main thread would end in a timeout error, not a value.
        assertTrue(meals.updateMealList().timeout(5, TimeUnit.SECONDS).blockingGet());
        assertTrue(meals.downloadAyetMeals(meals.getAllMeals().get(0)).timeout(5, TimeUnit.SECONDS).blockingGet());
        assertTrue(graph.newsRepository().updateNews().timeout(5, TimeUnit.SECONDS).blockingGet());
    }

    @Test
    public void newsIdsWithSpacesOrPastIntRangeAreStored() throws Exception {
        // " 3 " is trimmed to 3, and 3000000000 lies past the int range, so ids are stored as long
        // values and hasNewWithId takes a long.
        graph.serve(NEWS, utf16(" 3 *a*First\n3000000000*b*Second\n"));
        NewsRepository repository = graph.newsRepository();
        assertTrue(await(repository.updateNews()));
        assertEquals(3, repository.getNotNotifiedNew().id);
        assertTrue(graph.newsDao().hasNewWithId(3000000000L));
    }
}
