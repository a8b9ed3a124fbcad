/*
 * Checks that a switch row's view holder reports a toggle only for the SettingItem it shows last.
 * It does this by binding one holder to two rows in turn, as RecyclerView recycling would, and
 * then clicking the switch.
 */
package net.daltafen.android.fenmevio.ui.settings;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.ui.settings.SettingItem.SettingsOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsItemAdapterTest {

    @Test
    public void recycledSwitchReportsOnlyTheRowItShows() {
        // The listener records each toggle as "TYPE=checked", so the final list shows both which
        // item fired and with what value.
        List<String> toggles = new ArrayList<>();
        SettingsItemAdapter adapter = new SettingsItemAdapter(new SettingsItemAdapter.SettingsItemListener() {
            @Override
            public void onItemClicked(SettingItem clicked) {
            }

            @Override
            public boolean onItemLongClicked(SettingItem clicked) {
                return false;
            }

            @Override
            public void onSwitchToggled(SettingItem switchItem, boolean isChecked) {
                toggles.add(switchItem.getType() + "=" + isChecked);
            }
        });
        // Two switch items: CURSOR_ACTIVE starts off and KEEP_DEVICE_AWAKE starts on.
        adapter.setData(Arrays.asList(
                new SettingItem(SettingsOption.CURSOR_ACTIVE, null, false, -1),
                new SettingItem(SettingsOption.KEEP_DEVICE_AWAKE, null, true, -1)));
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

        // One holder is made for row 0's view type and reused for row 1; the cast only succeeds if
        // both rows use the switch holder.
        SettingsItemAdapter.SwitchItemViewHolder holder =
                (SettingsItemAdapter.SwitchItemViewHolder) adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        // Rebinding to the second row must neither fire the listener nor leave the first row
        // attached to the switch.
        adapter.bindViewHolder(holder, 1);
        // The click turns KEEP_DEVICE_AWAKE from true to false; a single entry proves that neither
        // bind nor the earlier CURSOR_ACTIVE row produced a toggle.
        holder.switchView.performClick();

        assertEquals(Arrays.asList("KEEP_DEVICE_AWAKE=false"), toggles);
    }
}
