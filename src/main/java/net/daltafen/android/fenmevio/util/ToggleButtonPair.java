package net.daltafen.android.fenmevio.util;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

/**
 * One toggle shown as two buttons, one in the portrait panel and one in the landscape panel: a
 * change of either is mirrored on the other and reported once.
 */
public class ToggleButtonPair extends ButtonPair {

    private final ToggleButton first;
    private final ToggleButton second;
    private CompoundButton.OnCheckedChangeListener listener;

    public ToggleButtonPair(ToggleButton first, ToggleButton second) {
        super(first, second);
        this.first = first;
        this.second = second;
        CompoundButton.OnCheckedChangeListener mirror = (button, checked) -> {
            ToggleButton other = button == first ? second : first;
            // Setting the other one calls this again, which then finds both equal and reports.
            if (other.isChecked() != checked) {
                other.setChecked(checked);
            } else if (listener != null) {
                listener.onCheckedChanged(button, checked);
            }
        };
        first.setOnCheckedChangeListener(mirror);
        second.setOnCheckedChangeListener(mirror);
    }

    public void setChecked(boolean checked) {
        first.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
