package ui;

import android.view.View;
import android.widget.EditText;

/**
 * Selects the whole text of a field when it gains focus, so typing replaces it.
 */
public class FocusSelector implements View.OnFocusChangeListener {

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && v instanceof EditText)
            ((EditText) v).selectAll();
    }
}
