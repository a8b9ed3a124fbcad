/*
 * Opens the playback-speed and reciter-selection bottom sheets and checks what each saves and
 * which callbacks reach the opener. Both tests share one callback that appends method names to
 * calls; JUnit creates a new test instance for each test, so the list starts empty each time.
 */
package app.ui.settings;

import static app.sheets.SheetsTestSupport.idle;
import static app.sheets.SheetsTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.sheets.SheetsTestSupport;
import bottomsheet.BottomSheetCallback;
import injection.AppComponentHolder;
import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.model.ReciterType;
import net.daltafen.android.fenmevio.utils.BottomSheetUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SheetsPlaybackReciterTest {

    private final List<String> calls = new ArrayList<>();

    private final BottomSheetCallback callback = new BottomSheetCallback() {
        @Override
        public void onApply() {
            calls.add("apply");
        }

        @Override
        public void onDismiss() {
            calls.add("dismiss");
        }
    };

    @Test
    public void playbackSpeedIsSavedAndReachesTheOpener() {
        AppCompatActivity host = SheetsTestSupport.startHost();
        PlaybackSpeedFragment sheet = new PlaybackSpeedFragment();
        BottomSheetUtils.startBottomSheet(host, sheet, callback);
        idle();
        View view = sheet.requireView();
        SeekBar seekBar = view.findViewById(R.id.seekbar_speed);
        // The speed starts at the normal value, shown with its own label.
        assertEquals("1.0x (normal)", ((TextView) view.findViewById(R.id.tv_speed)).getText().toString());

        // The listener is invoked through the shadow as if the user dragged to progress 5, which
        // the sheet is expected to show as 2.0x.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 5, true);
        assertEquals("2.0x", ((TextView) view.findViewById(R.id.tv_speed)).getText().toString());
        view.findViewById(R.id.btn_ok).performClick();
        idle();
        // OK stores the speed as 2 and fires apply before dismiss.
        assertEquals(2f, sheet.prefs.getPlaybackSpeed(), 0f);
        assertEquals(Arrays.asList("apply", "dismiss"), calls);
    }

    @Test
    public void reciterSelectionIsSaved() {
        AppCompatActivity host = SheetsTestSupport.startHost();
        ReciterType other = new ReciterType("other_reader", "Other Reader", "500 MB");
        // This fragment is never shown; it is injected only to reach its preferences, so the
        // reader list is in place before the real sheet reads it.
        ReciterSelectionFragment probe = new ReciterSelectionFragment();
        AppComponentHolder.getComponent().injectReciterSelectionFragment(probe);
        // Two readers give the list two rows, the default reader first and Other Reader at
        // position 1.
        probe.prefs.setReaders(Arrays.asList(ReciterType.DEFAULT_READER_TYPE, other));

        ReciterSelectionFragment sheet = new ReciterSelectionFragment();
        BottomSheetUtils.startBottomSheet(host, sheet, callback);
        idle();
        RecyclerView list = sheet.requireView().findViewById(R.id.list);
        assertEquals("Other Reader", ((TextView) row(list, 1).findViewById(R.id.option_text)).getText().toString());
        row(list, 1).performClick();
        sheet.requireView().findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals(other, sheet.prefs.getCurrentReciterType());
        // Saving a reciter fires only dismiss, not apply.
        assertEquals(Arrays.asList("dismiss"), calls);
    }
}
