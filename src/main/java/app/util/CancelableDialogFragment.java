/*
 * A DialogFragment that shows a dialog it is given and forwards the cancel callback to an optional
 * listener. newInstance stores the dialog and listener in fields, not in arguments. A fragment
 * instance built any other way, such as one the system recreates, has no dialog, so onCreateDialog
 * turns off dialog display and returns an empty placeholder.
 */
package app.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Shows a given dialog and forwards its cancellation to an optional listener.
 */
public class CancelableDialogFragment extends DialogFragment {

  private DialogInterface.OnCancelListener cancelListener;
  private Dialog dialog;
  private Dialog fallbackDialog;

  public static CancelableDialogFragment newInstance(Dialog dialogToShow, DialogInterface.OnCancelListener onCancelListener) {
    CancelableDialogFragment cancelableDialogFragment = new CancelableDialogFragment();
    Dialog dialog = Preconditions.checkNotNull(dialogToShow, "Cannot display null dialog");
    // Clears any cancel and dismiss listeners already on the given dialog, so only the fragment's
    // own handling, which DialogFragment installs on the dialog it shows, remains.
    dialog.setOnCancelListener(null);
    dialog.setOnDismissListener(null);
    cancelableDialogFragment.dialog = dialog;
    if (onCancelListener != null) {
      cancelableDialogFragment.cancelListener = onCancelListener;
    }
    return cancelableDialogFragment;
  }

  public void onCancel(DialogInterface dialogInterface) {
    if (cancelListener != null) {
      cancelListener.onCancel(dialogInterface);
    }
  }

  /**
   * Returns the wrapped dialog; without one, the fragment stops showing as a dialog and
   * an empty dialog, created once, is returned.
   */
  public Dialog onCreateDialog(Bundle bundle) {
    Dialog result;
    // With no wrapped dialog, setShowsDialog(false) keeps the fragment from showing the
    // placeholder; the placeholder is created once and reused on later calls.
    if (dialog == null) {
      setShowsDialog(false);
      if (fallbackDialog == null) {
        fallbackDialog = new AlertDialog.Builder(Preconditions.checkNotNull(getActivity())).create();
      }
      result = fallbackDialog;
    } else {
      result = dialog;
    }
    return result;
  }

  public void show(FragmentManager fragmentManager, String str) {
    super.show(fragmentManager, str);
  }
}
