/*
 * Exercises the page-range dialog opened on page 10: it must reject pages outside the allowed
 * range and an end before the start, save a page range to the database and hand start, end and
 * repeat count to the listener, which stores them in range. As in the verse test, a second case
 * recreates the activity while the dialog is showing and saves from the new instance.
 */
package app.pagerange;

import static app.sheets.SheetsTestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import app.sheets.SheetsTestSupport;
import net.daltafen.android.fenmevio.AppStarter;
import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.model.SavedMemorization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SheetsPageRangeTest {

    /**
     * Start page, end page and repeat count from the last listener call; null until then.
     */
    private int[] range;

    @Test
    public void checksThePagesThenSavesAndPlays() {
        AppCompatActivity host = SheetsTestSupport.startHost();
        PageRangeDialog.show(host.getSupportFragmentManager(), 10,
                (start, end, repeat) -> range = new int[]{start, end, repeat});
        idle();
        PageRangeDialog dialog = (PageRangeDialog) host.getSupportFragmentManager()
                .findFragmentByTag(PageRangeDialog.class.getName());
        View view = dialog.requireView();
        EditText start = view.findViewById(R.id.page_range_start);
        EditText end = view.findViewById(R.id.page_range_end);
        TextInputLayout startLayout = view.findViewById(R.id.page_range_start_layout);
        TextInputLayout endLayout = view.findViewById(R.id.page_range_end_layout);
        Button play = view.findViewById(R.id.page_range_save);
        // The page passed to show fills both fields.
        assertEquals("10", start.getText().toString());
        assertEquals("10", end.getText().toString());

        start.setText("1");
        play.performClick();
        // Page 1 is rejected on the start field, and the message gives the accepted range as 2 to
        // 606.
        assertEquals("Enter a page from 2 to 606", startLayout.getError().toString());

        start.setText("20");
        end.setText("607");
        play.performClick();
        // The same bound applies to the end page, so 607 is reported on its own field.
        assertEquals("Enter a page from 2 to 606", endLayout.getError().toString());

        end.setText("15");
        play.performClick();
        // An end of 15 before the start of 20 is reported on the end field.
        assertEquals("The end page cannot come before the start page", endLayout.getError().toString());

        end.setText("30");
        ((EditText) view.findViewById(R.id.page_range_repeat)).setText("0");
        // A repeat count of 0 is shown as repeating without end.
        assertEquals("Start (repeat without end)", play.getText().toString());
        view.findViewById(R.id.page_range_save_to_db).performClick();
        List<SavedMemorization> saved = new ViewModelProvider(dialog).get(PageRangeViewModel.class)
                .memorizationDao.getSavedMemorizations();
        assertEquals(1, saved.size());
        assertEquals(SavedMemorization.RepeatType.PAGE, saved.get(0).repeatType);
        // Pages are stored as entered, 20 and 30, unlike verses, and the repeat count 0 is kept
        // unchanged.
        assertEquals(20, saved.get(0).startIndex);
        assertEquals(30, saved.get(0).endIndex);
        assertEquals(0, saved.get(0).repeatCount);

        play.performClick();
        idle();
        // Play sends the listener the values that were saved and closes the dialog.
        assertArrayEquals(new int[]{20, 30, 0}, range);
        assertNull(host.getSupportFragmentManager().findFragmentByTag(PageRangeDialog.class.getName()));
    }

    @Test
    public void recreatedDialogStillSaves() {
        AppStarter.start();
        // Kept as a controller so the activity can be recreated below.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        PageRangeDialog.show(host.get().getSupportFragmentManager(), 10, (start, end, repeat) -> { });
        idle();
        host.recreate();
        idle();
        PageRangeDialog dialog = (PageRangeDialog) host.get().getSupportFragmentManager()
                .findFragmentByTag(PageRangeDialog.class.getName());
        View view = dialog.requireView();
        ((EditText) view.findViewById(R.id.page_range_end)).setText("12");
        view.findViewById(R.id.page_range_save_to_db).performClick();
        List<SavedMemorization> saved = new ViewModelProvider(dialog).get(PageRangeViewModel.class)
                .memorizationDao.getSavedMemorizations();
        assertEquals(1, saved.size());
        // The start stays at the page 10 given to show, and only the end typed after recreation
        // changes what is saved.
        assertEquals(12, saved.get(0).endIndex);
    }
}
