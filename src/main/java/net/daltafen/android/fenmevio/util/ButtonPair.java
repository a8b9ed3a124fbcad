package net.daltafen.android.fenmevio.util;

import android.view.View;
import android.widget.Button;

/**
 * One control shown as two buttons, one in the portrait panel and one in the landscape panel.
 */
public class ButtonPair {

    private final Button first;
    private final Button second;

    public ButtonPair(Button first, Button second) {
        this.first = first;
        this.second = second;
    }

    public void setEnabled(boolean enabled) {
        first.setEnabled(enabled);
        second.setEnabled(enabled);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        first.setOnClickListener(listener);
        second.setOnClickListener(listener);
    }
}
