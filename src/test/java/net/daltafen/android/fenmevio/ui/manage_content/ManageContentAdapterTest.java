/*
 * Checks that a ManageContentAdapter row shows an AnimationDrawable in its status icon while its
 * item is marked as downloading and a still image otherwise, for both the NONE and PARTIAL
 * statuses. The bind helper swaps in a one-item list and rebinds the same holder, so every step
 * reuses one view and shows whether a rebind clears or restores the animation.
 */
package net.daltafen.android.fenmevio.ui.manage_content;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import java.util.Collections;

import fenmevio.download.DownloadItem;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.model.AppContentDownloadStatus;
import net.daltafen.android.fenmevio.model.AppContentType;
import net.daltafen.android.fenmevio.model.HatType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManageContentAdapterTest {

    @Test
    public void rowAnimatesAgainWhenItsDownloadRestarts() {
        // The row layout is inflated against AppTheme through this wrapper rather than the bare
        // application context.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        ManageContentAdapter adapter = new ManageContentAdapter(context);
        ManageContentAdapter.ContentViewHolder holder =
                (ManageContentAdapter.ContentViewHolder) adapter.createViewHolder(new FrameLayout(context), 0);

        // Each stopped status is first bound as downloading, then as not downloading, on the same
        // holder.
        for (AppContentDownloadStatus stopped : new AppContentDownloadStatus[]{
                AppContentDownloadStatus.NONE, AppContentDownloadStatus.PARTIAL}) {
            bind(adapter, holder, stopped, true);
            assertTrue(holder.statusIcon.getDrawable() instanceof AnimationDrawable);
            bind(adapter, holder, stopped, false);
            assertFalse(holder.statusIcon.getDrawable() instanceof AnimationDrawable);
        }
        // After the loop the holder last showed a still PARTIAL row, so this checks that a
        // download restarting on an already bound holder brings the animation back.
        bind(adapter, holder, AppContentDownloadStatus.PARTIAL, true);
        assertTrue(holder.statusIcon.getDrawable() instanceof AnimationDrawable);
    }

    private static void bind(ManageContentAdapter adapter, ManageContentAdapter.ContentViewHolder holder,
                             AppContentDownloadStatus status, boolean downloading) {
        // A single item keeps position 0 pointing at this row on every call.
        adapter.setItems(Collections.singletonList(new DownloadItem(-1, "Script", R.string.size, "1.0 kB",
                status, downloading, 1024, AppContentType.HAT, HatType.DEFAULT)));
        adapter.bindViewHolder(holder, 0);
    }
}
