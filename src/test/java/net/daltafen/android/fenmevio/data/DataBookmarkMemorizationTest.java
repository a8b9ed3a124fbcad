/*
 * Tests for the Room-backed bookmark repository and the memorization DAO, each on a fresh
 * DataGraph whose database is closed after the test. The bookmark test checks order, deletion and
 * that a LiveData observer in the end sees the shortened list; the memorization test checks that
 * saved rows come back with their repeat type.
 */
package net.daltafen.android.fenmevio.data;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

import net.daltafen.android.fenmevio.data.database.MemorizationDao;
import net.daltafen.android.fenmevio.data.repository.BookmarkRepository;
import net.daltafen.android.fenmevio.model.Bookmark;
import net.daltafen.android.fenmevio.model.SavedMemorization;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bookmarks and saved memorization ranges kept in Room. */
@RunWith(RobolectricTestRunner.class)
public class DataBookmarkMemorizationTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    DataGraph graph;

    @Before
    public void setUp() throws Exception {
        // A new folder per test means a new graph with its own database, server and singletons.
        graph = new DataGraph(folder.newFolder("content"));
    }

    @After
    public void tearDown() {
        // Closes the database, stops the content server and clears the proxy properties before the
        // next test.
        graph.close();
    }

    @Test
    public void bookmarksAreAddedObservedAndDeleted() {
        BookmarkRepository repository = graph.bookmarkRepository();
        List<List<Bookmark>> seen = new ArrayList<>();
        LiveData<List<Bookmark>> live = repository.observeBookmarks();
        // observeForever needs no lifecycle owner, and every list the LiveData emits is appended
        // to seen.
        live.observeForever(seen::add);

        repository.addBookmark(new Bookmark(10, 2, 60, 1, 1000L));
        // This bookmark has page 300 and the larger last argument, 2000 against 1000.
        repository.addBookmark(new Bookmark(300, 17, 1, 15, 2000L));
        List<Bookmark> bookmarks = repository.getBookmarks();
        assertEquals(2, bookmarks.size());
        assertEquals(300, bookmarks.get(0).page);          // newest first

        repository.deleteBookmark(bookmarks.get(0));
        assertEquals(10, repository.getBookmarks().get(0).page);
        // The LiveData update arrives asynchronously, so the main looper is idled until the latest
        // list has one item; the cap of 200 rounds, at about 5 ms each, keeps the loop from
        // spinning forever.
        for (int i = 0; i < 200 && (seen.isEmpty() || seen.get(seen.size() - 1).size() != 1); i++) {
            DataGraph.idle();
        }
        // If nothing was ever emitted, seen.get(-1) throws before this assert can fail.
        assertEquals(1, seen.get(seen.size() - 1).size());
    }

    @Test
    public void memorizationsKeepTheirRepeatType() {
        MemorizationDao dao = graph.memorizationDao();
        SavedMemorization pages = new SavedMemorization(0, 20, 25, 3, SavedMemorization.RepeatType.PAGE);
        // The generated id is stored on the object so that the comparison below and the delete
        // refer to the row that was inserted.
        pages.id = dao.insertSavedMemorization(pages);
        dao.insertSavedMemorization(new SavedMemorization(1, 1, 7, 0, SavedMemorization.RepeatType.VERSE));

        List<SavedMemorization> saved = dao.getSavedMemorizations();
        assertEquals(2, saved.size());
        // Rows are expected back in insertion order, the PAGE entry first.
        assertEquals(pages, saved.get(0));
        assertEquals(SavedMemorization.RepeatType.VERSE, saved.get(1).repeatType);

        dao.deleteSavedMemorization(pages);
        assertEquals(1, dao.getSavedMemorizations().size());
    }
}
