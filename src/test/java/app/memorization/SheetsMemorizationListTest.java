/*
 * Opens the saved-memorization list sheet, fills its database through the view model's DAO and
 * checks how rows are shown. It also checks that a deletion can be undone from the snackbar, and
 * that clicking a row hands that entry to the listener given to show and closes the sheet. Each
 * step waits on the main looper with idleUntil because list updates arrive from database work on
 * other threads.
 */
package app.memorization;

import static app.sheets.SheetsTestSupport.idle;
import static app.sheets.SheetsTestSupport.idleUntil;
import static app.sheets.SheetsTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.sheets.SheetsTestSupport;
import net.daltafen.android.fenmevio.data.database.MemorizationDao;
import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.model.SavedMemorization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SheetsMemorizationListTest {

    @Test
    public void listsRangesDeletesWithUndoAndPlaysOne() {
        AppCompatActivity host = SheetsTestSupport.startHost();
        List<SavedMemorization> played = new ArrayList<>();
        MemorizationListFragment.show(host.getSupportFragmentManager(), played::add);
        idle();
        MemorizationListFragment fragment = (MemorizationListFragment) host.getSupportFragmentManager()
                .findFragmentByTag(MemorizationListFragment.class.getName());
        View view = fragment.requireView();
        RecyclerView list = view.findViewById(R.id.list);
        View empty = view.findViewById(R.id.no_saved_memorization);
        // The empty view becoming visible shows that the first load from the database has finished
        // with no entries.
        idleUntil(() -> empty.getVisibility() == View.VISIBLE);

        MemorizationDao dao = new ViewModelProvider(fragment).get(MemorizationViewModel.class).memorizationDao;
        // The DAO comes from the fragment's own view model, so inserts reach the same store the
        // list observes.
        dao.insertSavedMemorization(new SavedMemorization(-1, 10, 12, 3, SavedMemorization.RepeatType.PAGE));
        dao.insertSavedMemorization(new SavedMemorization(1, 4, 9, 0, SavedMemorization.RepeatType.VERSE));
        idleUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 2);
        // The page entry inserted first is expected in row 0 with its start page 10 shown as
        // given, while the verse entry inserted with 9 is expected to read "Last verse\n10", one
        // above, under the sura name "Al-Baqara".
        assertEquals("Start page\n10", ((TextView) row(list, 0).findViewById(R.id.start_number)).getText().toString());
        assertEquals("Al-Baqara", ((TextView) row(list, 1).findViewById(R.id.sure_name)).getText().toString());
        assertEquals("Last verse\n10", ((TextView) row(list, 1).findViewById(R.id.back_page_number)).getText().toString());

        row(list, 0).findViewById(R.id.delete_button).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // The undo action is the snackbar's action view, found under the activity's content view.
        view.findViewById(R.id.content).findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // Undo restores the entry in the database as well, not only in the adapter.
        assertEquals(2, dao.getSavedMemorizations().size());

        // Row 1 is the verse entry, so the listener receives that entry and the sheet removes
        // itself.
        row(list, 1).performClick();
        idle();
        assertEquals(1, played.size());
        assertEquals(SavedMemorization.RepeatType.VERSE, played.get(0).repeatType);
        assertNull(host.getSupportFragmentManager().findFragmentByTag(MemorizationListFragment.class.getName()));
    }
}
