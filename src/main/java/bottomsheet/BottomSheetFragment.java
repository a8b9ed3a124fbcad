/*
 * Base for the app's bottom sheets: a subclass names its layout and how it injects itself, and
 * this class inflates that layout, opens the sheet fully expanded and reports dismissal to the
 * callback. Injection runs in onAttach, before the dialog and view are created, so injected fields
 * are ready in those steps.
 */
package bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

/**
 * A sheet that injects itself when attached, shows the layout of getLayoutId fully expanded and
 * tells its callback when it is dismissed.
 */
public abstract class BottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * May stay null; dismissal is then not reported.
     */
    public BottomSheetCallback callback;

    /**
     * Not set in this class; filled by a subclass's injectDependencies if at all.
     */
    public CommonPrefs prefs;

    protected abstract int getLayoutId();

    protected abstract void injectDependencies();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        injectDependencies();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        // With collapse skipped, dragging the sheet down hides it instead of stopping at its peek
        // height.
        dialog.getBehavior().setSkipCollapsed(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The framework's dismissal runs first, and the callback is told only after it.
        super.onDismiss(dialog);
        if (callback != null)
            callback.onDismiss();
    }
}
