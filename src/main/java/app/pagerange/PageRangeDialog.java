/*
 * A bottom sheet dialog where the user types a start page, an end page and a repeat count. Each
 * input has a TextWatcher that parses the text into a matching int field and writes the normalized
 * number back without firing itself again. Setting the start page also raises the end page when
 * the end page is lower. Saving checks that both pages are within 2 to 606 and that the end page
 * is not before the start page. It then either gives the range to the listener and closes, or
 * stores it through the view model and stays open. The show method passes the current page as a
 * fragment argument but sets the listener directly on the instance, so a dialog the system
 * recreates has no listener.
 */
package app.pagerange;

import ui.FocusSelector;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.utils.KeyboardUtils;

import injection.AppComponentHolder;

import dialog.BaseDialogFragment;

/**
 * Dialog for choosing the range to memorize: start page, end page and how many times
 * the range is repeated.
 */
public class PageRangeDialog extends BaseDialogFragment<PageRangeViewModel> {

    /**
     * Bundle key for the initial start page, which onViewCreated reads with a default of 2.
     */
    private static final String PARAM_CURRENT_PAGE = "param_current_page";

    private TextInputEditText startPageInput;
    private TextInputEditText endPageInput;
    private TextInputEditText repeatInput;

    private TextInputLayout startPageLayout;
    private TextInputLayout endPageLayout;
    private TextInputLayout repeatLayout;

    private Button saveButton;

    /**
     * These three fields mirror the parsed text of the inputs and are what save validates; empty
     * text parses as 0, and repeatCount stays 1 until the repeat input is edited.
     */
    private int startPage = 2;
    private int endPage = 2;
    private int repeatCount = 1;

    /**
     * Set only by show, so it is null in an instance the system recreated.
     */
    private PageRangeListener listener;

    @Override
    protected void injectDependencies() {
        AppComponentHolder.getComponent().inject(this);
    }

    @Override
    public int getTheme() {
        return R.style.AppBottomSheetDialog;
    }

    @Override
    protected Class<PageRangeViewModel> getViewModelClass() {
        return PageRangeViewModel.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bottomsheet_page_range;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no arguments, or no stored page, the start page falls back to 2, the lowest page
        // save accepts.
        startPage = getArguments() != null ? getArguments().getInt(PARAM_CURRENT_PAGE, 2) : 2;

        saveButton = view.findViewById(R.id.page_range_save);

        startPageInput = view.findViewById(R.id.page_range_start);
        endPageInput = view.findViewById(R.id.page_range_end);
        repeatInput = view.findViewById(R.id.page_range_repeat);

        startPageLayout = view.findViewById(R.id.page_range_start_layout);
        endPageLayout = view.findViewById(R.id.page_range_end_layout);
        repeatLayout = view.findViewById(R.id.page_range_repeat_layout);


        // Cancel closes without saving; the save-to-database button stores the range and leaves
        // the dialog open for another entry.
        view.findViewById(R.id.page_range_cancel).setOnClickListener((v)->dismiss());
        view.findViewById(R.id.page_range_save_to_db).setOnClickListener((v)-> save(true));

        // The main save button hands the range to the listener and then closes the dialog.
        saveButton.setOnClickListener((v)->save(false));

        /*
         * Start page
         */
        startPageInput.addTextChangedListener(startPageWatcher);

        startPageInput.setOnFocusChangeListener(new FocusSelector());

        // Enter on the start page moves on to the end page input; returning true consumes the key
        // so it is not handled further, while other keys and key-up events fall through.
        startPageInput.setOnKeyListener((v, keyCode, event) -> {
            // If the event is a key-down event on the "enter" button
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {

                KeyboardUtils.showKeyboard(endPageInput);
                return true;
            }
            return false;
        });

        // Tapping a field clears its error, as typing in it also does through its watcher.
        startPageInput.setOnClickListener((v)->startPageLayout.setError(null));

        /*
         * End page
         */
        endPageInput.addTextChangedListener(endPageWatcher);
        endPageInput.setOnFocusChangeListener(new FocusSelector());
        endPageInput.setOnKeyListener((v, keyCode, event) -> {
            // If the event is a key-down event on the "enter" button
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {

                KeyboardUtils.showKeyboard(repeatInput);
                return true;
            }
            return false;
        });

        endPageInput.setOnClickListener((v)->endPageLayout.setError(null));


        /*
         * Repeat
         */
        repeatInput.addTextChangedListener(repeatWatcher);
        repeatInput.setOnFocusChangeListener(new FocusSelector());
        repeatInput.setOnKeyListener((v, keyCode, event) -> {
            // If the event is a key-down event on the "enter" button
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {

                // Enter in the last field acts like the main save button.
                save(false);
                return true;
            }
            return false;
        });

        repeatInput.setOnClickListener((v)->repeatLayout.setError(null));


        // Writes the initial page into the input without firing its watcher and pulls the end page
        // up to it; for example, an initial page of 50 makes the end page 50 as well, because the
        // default end of 2 is lower.
        setStartPage(startPage);
    }

    /**
     * When there is no listener and saveToDb is false, validation is skipped and the dialog simply
     * closes. Otherwise the first failed check sets an error on its layout and returns, keeping
     * the dialog open; for example, start 10 and end 5 pass both range checks but fail the order
     * check.
     */
    private void save(boolean saveToDb){
        // A dialog recreated by the system has no listener, but it can still check and save.
        if(listener != null || saveToDb) {
            // Valid pages run from 2 to 606 inclusive, so a field cleared to 0 fails here.
            if (startPage < 2 || startPage > 606) {
                startPageLayout.setError(getString(R.string.page_range_invalid_page));
                return;
            }

            if (endPage < 2 || endPage > 606) {
                endPageLayout.setError(getString(R.string.page_range_invalid_page));
                return;
            }

            if (endPage < startPage) {
                endPageLayout.setError(getString(R.string.page_range_end_before_start));
                return;
            }

            // The database path shows a confirmation and does not dismiss, so the user can save
            // several ranges in a row.
            if(saveToDb) {
                viewModel.saveRange(startPage, endPage, repeatCount);
                Toast.makeText(requireContext(), R.string.page_range_saved, Toast.LENGTH_SHORT).show();
            }else {
                listener.onRangeSelected(startPage, endPage, repeatCount);
            }
        }

        // Closes after a listener save, and also when there was no listener to call.
        if(!saveToDb) {
            dismiss();
        }
    }

    /**
     * Sets the start page field and its text together. The watcher is detached while setText runs,
     * because setText would otherwise fire afterTextChanged, which calls this method again without
     * end.
     */
    private void setStartPage(int startPage) {
        this.startPage = startPage;

        startPageInput.removeTextChangedListener(startPageWatcher);

        startPageInput.setText(String.valueOf(this.startPage));

        startPageInput.addTextChangedListener(startPageWatcher);

        // setText leaves the cursor at the start, so it is moved to the end to keep typing
        // natural.
        startPageInput.setSelection(startPageInput.getText().length());

        // Keeps the end page from falling below the start page; typing a start of 30 while the end
        // is 20 sets the end to 30.
        if(endPage < this.startPage) {
            setEndPage(this.startPage);
        }
    }

    private final TextWatcher startPageWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            startPageLayout.setError(null);

            // Empty text becomes 0 and the field then shows "0"; a leading zero is dropped, so
            // "05" is rewritten as "5". Integer.parseInt throws NumberFormatException for text
            // that is not a decimal int, such as a value above 2147483647.
            setStartPage(s.length() > 0? Integer.parseInt(s.toString()) : 0);
        }
    };

    /**
     * Unlike setStartPage, this never changes the start page, so a lower end page is only caught
     * when save runs.
     */
    private void setEndPage(int endPage) {
        this.endPage = endPage;

        endPageInput.removeTextChangedListener(endPageWatcher);

        endPageInput.setText(String.valueOf(this.endPage));

        endPageInput.addTextChangedListener(endPageWatcher);

        endPageInput.setSelection(endPageInput.getText().length());
    }

    private final TextWatcher endPageWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            endPageLayout.setError(null);

            // Same parsing as the start page, so clearing the end field shows "0" and fails
            // validation until it is corrected.
            setEndPage(s.length() > 0? Integer.parseInt(s.toString()) : 0);
        }
    };


    /**
     * Besides storing the count, this updates the save button's label to show how many repetitions
     * it will save.
     */
    private void setRepeatCount(int count) {
        this.repeatCount = count;

        repeatInput.removeTextChangedListener(repeatWatcher);

        repeatInput.setText(String.valueOf(this.repeatCount));

        repeatInput.addTextChangedListener(repeatWatcher);

        repeatInput.setSelection(repeatInput.getText().length());

        // A count of 0, including a cleared field, labels the button as unlimited; for example, 3
        // fills the template with 3.
        if(count == 0){
            saveButton.setText(getString(R.string.page_range_unlimited));
        }else {
            saveButton.setText(getString(R.string.page_range_repeat_template, repeatCount));
        }
    }

    private final TextWatcher repeatWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            repeatLayout.setError(null);

            setRepeatCount(s.length() > 0? Integer.parseInt(s.toString()) : 0);
        }
    };

    public interface PageRangeListener {
        /**
         * Called when the user saves the page range
         * @param startPage the page where memorization starts
         * @param endPage the page where memorization ends
         * @param repeatCount how many times the range is repeated
         * */
        void onRangeSelected(int startPage, int endPage, int repeatCount);
    }

    /**
     * The class name is used as the fragment tag, so a second call while a dialog with that tag is
     * still registered does nothing.
     */
    public static void show(FragmentManager fragmentManager,
                             int currentPage,
                             PageRangeListener listener) {

        // Don't show the dialog twice.
        String fragmentTag = PageRangeDialog.class.getName();

        if (fragmentManager.findFragmentByTag(fragmentTag) != null) {
            return;
        }

        PageRangeDialog fragment = new PageRangeDialog();
        Bundle bundle = new Bundle();

        bundle.putInt(PARAM_CURRENT_PAGE, currentPage);

        fragment.setArguments(bundle);
        // The listener goes into a field, not into the bundle, so it does not survive the fragment
        // being recreated.
        fragment.listener = listener;

        fragment.show(fragmentManager, fragmentTag);
    }
}
