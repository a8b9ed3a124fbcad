package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A message with two buttons. The answer goes to resultListener: true for the positive button,
 * false for the negative one.
 */
public class InfoDialog extends AppCompatDialogFragment {
    private static final String ARG_TITLE = "arg_title";
    private static final String ARG_MESSAGE = "arg_message";
    private static final String ARG_POSITIVE = "arg_positive";
    private static final String ARG_NEGATIVE = "arg_negative";

    public ResultListener resultListener;

    public static InfoDialog show(FragmentManager fm, String title, String message,
                                  String positive, String negative, String tag) {
        InfoDialog dialog = new InfoDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_POSITIVE, positive);
        args.putString(ARG_NEGATIVE, negative);
        dialog.setArguments(args);
        dialog.show(fm, tag);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE))
                .setPositiveButton(args.getString(ARG_POSITIVE), (d, which) -> sendResult(true))
                .setNegativeButton(args.getString(ARG_NEGATIVE), (d, which) -> sendResult(false))
                .create();
    }

    private void sendResult(boolean positive) {
        if (resultListener != null) {
            resultListener.onResult(positive);
        }
    }

    public interface ResultListener {
        void onResult(boolean positive);
    }
}
