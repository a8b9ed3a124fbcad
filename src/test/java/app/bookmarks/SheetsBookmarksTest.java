/*
 * Robolectric test that takes the bookmarks sheet through one full cycle on a host activity. It
 * starts from an empty list, adds the current ayet, deletes it, undoes the delete from the
 * snackbar, and taps the row to return it to the caller. Each step waits with idleUntil for a
 * visible result before asserting.
 */
package app.bookmarks;

import static app.sheets.SheetsTestSupport.idle;
import static app.sheets.SheetsTestSupport.idleUntil;
import static app.sheets.SheetsTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.sheets.SheetsTestSupport;
import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.model.Bookmark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SheetsBookmarksTest {

    @Test
    public void addListDeleteUndoAndOpenABookmark() {
        AppCompatActivity host = SheetsTestSupport.startHost();
        List<Bookmark> picked = new ArrayList<>();
        // Opens the sheet for page 50 at ayet "2.255". The row texts and the picked bookmark
        // checked below expect sura 2, ayet 255, page 50 and juz 3.
        BookmarksFragment.show(host.getSupportFragmentManager(), 50, "2.255", picked::add);
        idle();
        BookmarksFragment fragment = (BookmarksFragment) host.getSupportFragmentManager()
                .findFragmentByTag(BookmarksFragment.class.getName());
        View view = fragment.requireView();
        RecyclerView list = view.findViewById(R.id.recyclerview);
        View empty = view.findViewById(R.id.empty);
        // The empty view must show first, so the test relies on starting with no stored bookmarks.
        idleUntil(() -> empty.getVisibility() == View.VISIBLE);

        // add1 stores a bookmark built from the page and ayet given to show.
        view.findViewById(R.id.add1).performClick();
        idleUntil(() -> list.getVisibility() == View.VISIBLE && fragment.adapter.getItemCount() == 1);
        View item = row(list, 0);
        assertEquals("Al-Baqara, 255", ((TextView) item.findViewById(R.id.surename_ayetnum)).getText().toString());
        assertEquals("Page 50", ((TextView) item.findViewById(R.id.pagenum)).getText().toString());
        assertEquals("Juz 3", ((TextView) item.findViewById(R.id.cuznum)).getText().toString());

        // Removing the only bookmark brings back the empty view and shows a snackbar with an undo
        // action inside snacky.
        item.findViewById(R.id.remove).performClick();
        idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        View undo = view.findViewById(R.id.snacky).findViewById(com.google.android.material.R.id.snackbar_action);
        // Undo must bring back the same sura, ayet and page, which the assertions after the row
        // tap confirm.
        undo.performClick();
        idleUntil(() -> list.getVisibility() == View.VISIBLE && fragment.adapter.getItemCount() == 1);

        row(list, 0).performClick();
        idle();
        assertEquals(1, picked.size());
        assertEquals(2, picked.get(0).sure);
        assertEquals(255, picked.get(0).ayet);
        assertEquals(50, picked.get(0).page);
        // A row tap calls the listener exactly once and closes the sheet, so the tag no longer
        // finds the fragment.
        assertNull(host.getSupportFragmentManager().findFragmentByTag(BookmarksFragment.class.getName()));
    }
}
