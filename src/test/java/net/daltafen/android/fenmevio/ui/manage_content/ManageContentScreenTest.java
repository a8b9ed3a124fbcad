/*
 * Drives the content management screen, BatchDownloadActivity, under Robolectric with one saved
 * reciter and a few zero-filled files in the app's files directory. Rows are read by creating and
 * binding fresh view holders. The tests check the listed sizes and storage total, that confirmed
 * dialogs start the download service with matching extras, that a confirmed delete removes only
 * the reciter's files, that a model fetched before recreation still delivers results, that a
 * running download animates and can be cancelled, and that back returns to settings. Results
 * arrive after main-looper work, so await idles the looper and polls until a condition holds or
 * ten seconds pass.
 */
package net.daltafen.android.fenmevio.ui.manage_content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.di.AppModule;
import fenmevio.download.DownloadViewModel;

import net.daltafen.android.fenmevio.AppStarter;
import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.model.AppContentType;
import net.daltafen.android.fenmevio.model.HatType;
import net.daltafen.android.fenmevio.model.ReciterType;
import net.daltafen.android.fenmevio.services.DownloadServiceAction;
import net.daltafen.android.fenmevio.services.FenmevioInternationalDownloadFenmevioService;
import net.daltafen.android.fenmevio.ui.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManageContentScreenTest {
    /**
     * The third value is a size text; the screen shows the size measured from files instead, as
     * the asserts below prove.
     */
    private final ReciterType reciter = new ReciterType("testreader", "Test Reader", "578 MB");
    private Application app;
    private BatchDownloadActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws IOException {
        AppStarter.start();
        app = RuntimeEnvironment.getApplication();
        // Readers are saved before the activity is built so that its list includes this reciter.
        CommonPrefs prefs = new AppModule().provideCommonPrefs(app);
        prefs.setReaders(Collections.singletonList(reciter));
        File files = app.getFilesDir();
        // Sizes are chosen for the asserts: 2048 + 1024 = 3072 bytes for the reciter, 2048 for the
        // STANDART script, 5120 in total.
        write(new File(files, "Fenmevio/testreader/2.mp3"), 2048);
        write(new File(files, "Fenmevio/testreader/takip.zip"), 1024);
        write(new File(files, "Hat/standart/2.dat"), 2048);

        activity = Robolectric.buildActivity(BatchDownloadActivity.class,
                new Intent(app, BatchDownloadActivity.class)).setup().get();
        list = activity.findViewById(R.id.content_list);
        // Rows are 0 reciter header, 1 the reciter, 2 script header, 3 STANDART, 4 DEFAULT;
        // waiting for row 3's 2048 bytes as 2.0 kB ensures the sizes have been measured.
        await(() -> list.getAdapter().getItemCount() == 5 && "Size: 2.0 kB".equals(text(3, R.id.represent_content_subtitle)));
    }

    @Test
    public void listsRecitersAndScriptsWithSizesAndStorage() {
        assertEquals(app.getString(R.string.download_reciters), text(0, 0));
        assertEquals("Test Reader", text(1, R.id.represent_content_title));
        // Both reciter files count: 3072 bytes / 1024 = 3.0 kB.
        assertEquals("Size: 3.0 kB", text(1, R.id.represent_content_subtitle));
        assertEquals(app.getString(R.string.download_fenmevio_scripts), text(2, 0));
        assertEquals(app.getString(HatType.STANDART.hatNameResId), text(3, R.id.represent_content_title));
        assertEquals(app.getString(HatType.DEFAULT.hatNameResId), text(4, R.id.represent_content_title));
        // DEFAULT has no files, so its size is zero; the expected text has two spaces before B.
        assertEquals("Size: 0.0  B", text(4, R.id.represent_content_subtitle));
        // partly downloaded rows offer delete, empty ones only download
        assertEquals(View.VISIBLE, bind(3).itemView.findViewById(R.id.action_icon).getVisibility());
        assertEquals(View.GONE, bind(4).itemView.findViewById(R.id.action_icon).getVisibility());
        assertEquals(View.GONE, bind(4).itemView.findViewById(R.id.action_icon_word).getVisibility());
        // All three files together: 5120 / 1024 = 5.0 kB.
        await(() -> "Storage used: 5.0 kB".equals(
                ((TextView) activity.findViewById(R.id.tv_storage_statistics)).getText().toString()));
    }

    @Test
    public void confirmedDownloadsStartTheDownloadService() {
        // The DEFAULT row's status tap asks for confirmation before anything starts.
        bind(4).itemView.findViewById(R.id.download_status).performClick();
        confirm("dialog_tag_confirmation_download");
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(FenmevioInternationalDownloadFenmevioService.class.getName(), service.getComponent().getClassName());
        assertEquals(HatType.DEFAULT, service.getSerializableExtra("param_hat"));
        assertEquals(DownloadServiceAction.START_DOWNLOAD, service.getSerializableExtra("param_download_action"));

        // a reciter row stands for its sound and its cursor files
        bind(1).itemView.findViewById(R.id.download_status).performClick();
        confirm("dialog_tag_confirmation_download");
        // The two intents are checked in queue order: sound first, then cursor.
        assertEquals(AppContentType.RECITER_SOUND, shadowOf(app).getNextStartedService().getSerializableExtra("param_content_type"));
        assertEquals(AppContentType.RECITER_CURSOR, shadowOf(app).getNextStartedService().getSerializableExtra("param_content_type"));
    }

    @Test
    public void confirmedDeleteRemovesTheFiles() {
        // On a downloaded row the action icon is the delete action.
        bind(1).itemView.findViewById(R.id.action_icon).performClick();
        confirm("dialog_tag_confirmation_delete");
        await(() -> "Test Reader deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(app.getFilesDir(), "Fenmevio/testreader/2.mp3").exists());
        assertFalse(new File(app.getFilesDir(), "Fenmevio/testreader/takip.zip").exists());
        // Only files under the reciter's folder go; the script file stays.
        assertTrue(new File(app.getFilesDir(), "Hat/standart/2.dat").exists());
        await(() -> "Size: 0.0  B".equals(text(1, R.id.represent_content_subtitle)));
    }

    @Test
    public void recreatedScreenKeepsItsViewModel() {
        ActivityController<BatchDownloadActivity> screen = Robolectric.buildActivity(BatchDownloadActivity.class,
                new Intent(app, BatchDownloadActivity.class)).setup();
        // The model is taken before recreate and used after it, so the delete toast must still
        // reach the recreated screen.
        DownloadViewModel model = new ViewModelProvider(screen.get()).get(DownloadViewModel.class);
        screen.recreate();
        model.deleteHat(HatType.STANDART);
        String deleted = app.getString(R.string.hat_deleted_successfully, app.getString(HatType.STANDART.hatNameResId));
        await(() -> deleted.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void runningDownloadShowsProgressAndCanBeCancelled() {
        // One detached holder is reused; awaitAnimated rebinds it to position 4, the DEFAULT row,
        // on every poll.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        activity.downloadStateHolder.addDownloadingHatType(HatType.DEFAULT);
        awaitAnimated(row, true);
        // the word under the status icon tells what a tap on it does now
        assertEquals(app.getString(R.string.cancel), ((TextView) row.itemView.findViewById(R.id.download_status_word)).getText().toString());
        row.itemView.findViewById(R.id.download_status).performClick();
        // Cancelling uses the delete confirmation tag, yet the service receives CANCEL_DOWNLOAD.
        confirm("dialog_tag_confirmation_delete");
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadServiceAction.CANCEL_DOWNLOAD, service.getSerializableExtra("param_download_action"));
        activity.downloadStateHolder.removeDownloadingHatType(HatType.DEFAULT);
        awaitAnimated(row, false);
    }

    @Test
    public void backReturnsToSettings() {
        activity.onBackPressed();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The flags are compared exactly, so any extra flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, settings.getFlags());
        assertTrue(activity.isFinishing());
    }

    /**
     * A detached holder is not refreshed by the list, so the condition rebinds it before reading
     * the drawable.
     */
    private void awaitAnimated(RecyclerView.ViewHolder row, boolean animated) {
        await(() -> {
            list.getAdapter().bindViewHolder(row, 4);
            return animated == ((android.widget.ImageView) row.itemView.findViewById(R.id.download_status))
                    .getDrawable() instanceof AnimationDrawable;
        });
    }

    private void confirm(String tag) {
        // Idling commits the pending dialog fragment so that the tag lookup finds it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second idle lets the dismissal commit; the null check then proves the dialog closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(tag));
    }

    /** The text of a row's view; 0 for a header row, whose root is the text. */
    private String text(int position, int id) {
        View view = bind(position).itemView;
        // Header rows pass 0 because their root view is the TextView itself.
        return ((TextView) (id == 0 ? view : view.findViewById(id))).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder bind(int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The position's own view type is used so that header positions get header holders.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static void write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Contents are zeros; only the file length matters to the size asserts.
            out.write(new byte[size]);
        }
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so one met on the last idle still
            // passes.
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked so that callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }
}
