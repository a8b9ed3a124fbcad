package net.daltafen.android.fenmevio.activities.dialogs;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.ComponentDialog;

/** A dialog of the older home whose pick the home reads after it closes. */
public abstract class SelectionDialog extends ComponentDialog {

    private Bundle selection = null;

    protected SelectionDialog(Context context) {
        super(context);
    }

    /** The pick, or null when the dialog was closed without one. */
    public Bundle getSelection() {
        return selection;
    }

    protected void select(Bundle picked) {
        selection = picked;
        dismiss();
    }
}
