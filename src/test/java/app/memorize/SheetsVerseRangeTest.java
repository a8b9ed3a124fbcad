/*
 * Exercises the verse-range dialog: it must refuse to start without a sura, clamp and report bad
 * verse numbers, save a range to the database and pass the range to the listener given to show.
 * The listener writes its four arguments into selected so the test can compare them afterwards.
 * The second test rebuilds the activity while the dialog is showing and checks that the recreated
 * dialog can still save.
 */
package app.memorize;

import static app.sheets.SheetsTestSupport.idle;
import static app.sheets.SheetsTestSupport.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SheetsVerseRangeTest {

    /**
     * Sura, first verse, last verse and repeat count as the listener last received them; null
     * until it is called.
     */
    private int[] selected;

    @Test
    public void checksTheFieldsThenSavesAndStarts() {
        AppCompatActivity host = SheetsTestSupport.startHost();
        MemorizationDialog.show(host.getSupportFragmentManager(),
                (sura, from, to, repeat) -> selected = new int[]{sura, from, to, repeat});
        idle();
        MemorizationDialog dialog = (MemorizationDialog) host.getSupportFragmentManager()
                .findFragmentByTag(MemorizationDialog.class.getName());
        View view = dialog.requireView();
        EditText from = view.findViewById(R.id.from_verse_input);
        EditText to = view.findViewById(R.id.to_verse_input);
        EditText repeat = view.findViewById(R.id.repeat_input);
        TextInputLayout fromLayout = view.findViewById(R.id.from_verse_layout);
        TextInputLayout toLayout = view.findViewById(R.id.to_verse_layout);
        View start = view.findViewById(R.id.start_button);

        start.performClick();
        // Start with no sura chosen shows a toast instead of checking the fields.
        assertEquals("Pick a sura first", ShadowToast.getTextOfLatestToast());

        ((EditText) view.findViewById(R.id.search_input)).setText("baq");
        RecyclerView suras = view.findViewById(R.id.sure_recycler);
        // "baq" leaves a single matching sura in the list.
        assertEquals(1, suras.getAdapter().getItemCount());
        row(suras, 0).performClick();
        // Choosing a sura fills the last-verse field with its verse count, 286 here.
        assertEquals("286", to.getText().toString());

        from.setText("0");
        start.performClick();
        // A first verse below 1 is reported on its field and replaced with 1.
        assertEquals("Verses start at 1", fromLayout.getError().toString());
        assertEquals("1", from.getText().toString());

        to.setText("300");
        start.performClick();
        // A last verse above the sura's count is reported and replaced with that count, so 300
        // becomes 286.
        assertEquals("This sura has 286 verses", toLayout.getError().toString());
        assertEquals("286", to.getText().toString());

        from.setText("10");
        to.setText("5");
        start.performClick();
        assertEquals("The last verse cannot come before the first", toLayout.getError().toString());
        // A last verse before the first is replaced with the first verse, so 5 becomes 10.
        assertEquals("10", to.getText().toString());

        to.setText("20");
        repeat.setText("3");
        // The start button's text follows the repeat field as it changes, without any click.
        assertEquals("Start (repeat 3 times)", ((android.widget.Button) start).getText().toString());
        view.findViewById(R.id.save_button).performClick();
        List<SavedMemorization> saved = new ViewModelProvider(dialog).get(MemorizationViewModel.class)
                .dao.getSavedMemorizations();
        assertEquals(1, saved.size());
        assertEquals(SavedMemorization.RepeatType.VERSE, saved.get(0).repeatType);
        // Verses are stored one below what was typed, so 10 to 20 is kept as 9 to 19; the sura
        // found by "baq" is stored as index 1.
        assertEquals(1, saved.get(0).sureIndex);
        assertEquals(9, saved.get(0).startIndex);
        assertEquals(19, saved.get(0).endIndex);

        start.performClick();
        idle();
        // Start hands the listener the same stored values plus the repeat count 3, then closes the
        // dialog.
        assertArrayEquals(new int[]{1, 9, 19, 3}, selected);
        assertNull(host.getSupportFragmentManager().findFragmentByTag(MemorizationDialog.class.getName()));
    }

    @Test
    public void recreatedDialogStillSaves() {
        AppStarter.start();
        // The controller is kept, unlike startHost which returns only the activity, so the
        // activity can be recreated.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        MemorizationDialog.show(host.get().getSupportFragmentManager(), (sura, from, to, repeat) -> { });
        idle();
        host.recreate();
        idle();
        // The dialog is looked up again from the new activity's fragment manager, since recreation
        // replaces the fragment instance.
        MemorizationDialog dialog = (MemorizationDialog) host.get().getSupportFragmentManager()
                .findFragmentByTag(MemorizationDialog.class.getName());
        View view = dialog.requireView();
        ((EditText) view.findViewById(R.id.search_input)).setText("baq");
        row(view.findViewById(R.id.sure_recycler), 0).performClick();
        view.findViewById(R.id.save_button).performClick();
        List<SavedMemorization> saved = new ViewModelProvider(dialog).get(MemorizationViewModel.class)
                .dao.getSavedMemorizations();
        assertEquals(1, saved.size());
        // With the default fields the range ends at the sura's last verse, 286 stored as 285.
        assertEquals(285, saved.get(0).endIndex);
    }
}
