/*
 * Asks one question in an AlertDialog built from a Bundle of arguments, which the framework keeps
 * when it recreates the fragment, so the title, message, button texts and icon choice survive
 * that. Both factories fill the Bundle and show the dialog at once. The two buttons and onCancel
 * all answer through sendResult, which does nothing while listener is unset; listener is a plain
 * field, so a recreated dialog has none until a caller sets it again.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A yes/no question. The answer goes to listener: true for the positive button, false for the
 * negative one or a cancel.
 */
public class ConfirmDialog extends AppCompatDialogFragment {

    private static final String ARG_TITLE = "arg_title";
    private static final String ARG_MESSAGE = "arg_message";
    private static final String ARG_POSITIVE = "arg_positive";
    private static final String ARG_NEGATIVE = "arg_negative";
    private static final String ARG_DOWNLOAD = "arg_download";

    public ResultListener listener;

    /**
     * Creates the dialog and shows it under the given tag.
     */
    public static ConfirmDialog newInstance(FragmentManager fm, String title, String message,
                                           String positive, String negative, String tag) {
        return show(fm, title, message, positive, negative, tag, false);
    }

    /**
     * The same question with a download icon.
     */
    public static ConfirmDialog newDownloadInstance(FragmentManager fm, String title, String message,
                                                   String positive, String negative, String tag) {
        return show(fm, title, message, positive, negative, tag, true);
    }

    /**
     * show commits a fragment transaction, so onCreateDialog runs later; a listener set on the
     * returned instance right after this call is still in place when a button is pressed.
     */
    private static ConfirmDialog show(FragmentManager fm, String title, String message,
                                      String positive, String negative, String tag, boolean download) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_POSITIVE, positive);
        args.putString(ARG_NEGATIVE, negative);
        args.putBoolean(ARG_DOWNLOAD, download);
        dialog.setArguments(args);
        dialog.show(fm, tag);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Throws when no arguments were set, so an instance made with new ConfirmDialog() rather
        // than through a factory fails here.
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE))
                .setPositiveButton(args.getString(ARG_POSITIVE), (d, which) -> sendResult(true))
                .setNegativeButton(args.getString(ARG_NEGATIVE), (d, which) -> sendResult(false));
        if (args.getBoolean(ARG_DOWNLOAD))
            builder.setIcon(android.R.drawable.stat_sys_download);
        return builder.create();
    }

    /**
     * A back press or a touch outside cancels without a button; the buttons dismiss without
     * cancelling, so one answer is sent per closing.
     */
    @Override
    public void onCancel(@NonNull android.content.DialogInterface dialog) {
        super.onCancel(dialog);
        sendResult(false);
    }

    private void sendResult(boolean accepted) {
        if (listener != null)
            listener.onResult(accepted);
    }

    public interface ResultListener {
        void onResult(boolean accepted);
    }
}
