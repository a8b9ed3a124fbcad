/*
 * Dialog for choosing a sura, a verse range and a repeat count for memorization. The user filters
 * a list of sura names and picks one, which fills the last verse with that sura's verse count.
 * Three numeric fields mirror their values into int fields through TextWatchers, and the setters
 * write normalized values back with the watcher detached. submit checks the choice and corrects
 * the first invalid value with an error shown. It then either saves through MemorizationViewModel,
 * or passes zero-based verse numbers to a VerseSelectionListener and closes.
 */
package app.memorize;

import dialog.BaseDialogFragment;
import ui.FocusSelector;
import decoration.DrawableDividerDecoration;
import ui.SuraAdapter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Arrays;
import java.util.List;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.utils.KeyboardUtils;
import net.daltafen.android.fenmevio.utils.KuranHelper;

import injection.AppComponentHolder;

public class MemorizationDialog extends BaseDialogFragment<MemorizationViewModel> {

    private TextInputEditText searchInput;
    private TextInputEditText fromVerseInput;
    private TextInputEditText toVerseInput;
    private TextInputEditText repeatInput;
    private TextInputLayout toVerseLayout;
    private TextInputLayout fromVerseLayout;
    private TextInputLayout repeatLayout;
    private Button confirmButton;

    /**
     * Assigned only by show.
     */
    private VerseSelectionListener listener;
    private SuraAdapter suraAdapter;
    private List suraNames;

    /**
     * -1 means no sura is picked; otherwise the index used with KuranHelper.AYET_COUNT_PER_SURE.
     */
    private int selectedSura = -1;
    /**
     * Verse numbers are kept one-based as typed; submit converts them to zero-based when saving or
     * reporting.
     */
    private int fromVerse = 1;
    private int toVerse = 1;
    /**
     * 0 means unlimited, as the confirm button's label shows.
     */
    private int repeatCount = 1;

    /**
     * Clears the error on every edit; empty text maps to 0, which submit later rejects and
     * replaces with 1.
     */
    private final TextWatcher fromVerseWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable text) {
            fromVerseLayout.setError(null);
            // Parsing then calling setFromVerse rewrites the field with the normalized number:
            // typing 007 shows 7, and clearing the field shows 0.
            setFromVerse(text.length() > 0 ? Integer.parseInt(text.toString()) : 0);
        }
    };
    /**
     * Works like fromVerseWatcher, but setToVerse never changes the first verse.
     */
    private final TextWatcher toVerseWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable text) {
            toVerseLayout.setError(null);
            setToVerse(text.length() > 0 ? Integer.parseInt(text.toString()) : 0);
        }
    };
    /**
     * Empty text gives 0, which switches the confirm button to the unlimited label.
     */
    private final TextWatcher repeatWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable text) {
            repeatLayout.setError(null);
            setRepeatCount(text.length() > 0 ? Integer.parseInt(text.toString()) : 0);
        }
    };

    /**
     * Returns early if the manager already holds a fragment tagged with this class name, so
     * calling show twice adds one dialog.
     */
    public static void show(FragmentManager fragmentManager, VerseSelectionListener listener) {
        String className = MemorizationDialog.class.getName();
        Fragment existing = fragmentManager.findFragmentByTag(className);
        if (existing != null) {
            return;
        }
        MemorizationDialog dialog = new MemorizationDialog();
        dialog.listener = listener;
        dialog.show(fragmentManager, className);
    }

    @Override
    public int getTheme() {
        return R.style.AppTheme_Dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sura names come from a string array resource; the adapter displays and filters them.
        suraNames = Arrays.asList(getResources().getStringArray(R.array.sure_names));
        searchInput = view.findViewById(R.id.search_input);
        fromVerseInput = view.findViewById(R.id.from_verse_input);
        toVerseInput = view.findViewById(R.id.to_verse_input);
        repeatInput = view.findViewById(R.id.repeat_input);
        toVerseLayout = view.findViewById(R.id.to_verse_layout);
        fromVerseLayout = view.findViewById(R.id.from_verse_layout);
        repeatLayout = view.findViewById(R.id.repeat_layout);
        confirmButton = view.findViewById(R.id.start_button);
        RecyclerView suraRecycler = view.findViewById(R.id.sure_recycler);
        // Cancel only dismisses. Save checks and stores but leaves the dialog open. Start checks,
        // reports to the listener and closes.
        view.findViewById(R.id.cancel_button).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.save_button).setOnClickListener(v -> submit(true));
        confirmButton.setOnClickListener(v -> submit(false));
        suraAdapter = new SuraAdapter();
        suraRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        suraRecycler.setAdapter(suraAdapter);
        suraRecycler.addItemDecoration(new DrawableDividerDecoration(requireContext(), R.drawable.recyclerview_separator));
        suraAdapter.setItems(suraNames);
        suraAdapter.setOnSuraSelectedListener(new SuraAdapter.SuraSelectionListener() {
            // Picking a sura sets the last verse to that sura's verse count and shows the keyboard
            // on the first-verse field; the first verse keeps its value.
            public void onSuraSelected(int suraNumber) {
                MemorizationDialog.this.selectedSura = suraNumber;
                MemorizationDialog.this.setToVerse(KuranHelper.AYET_COUNT_PER_SURE[MemorizationDialog.this.selectedSura]);
                KeyboardUtils.showKeyboard(MemorizationDialog.this.fromVerseInput);
            }

            // Only the sura index resets; the verse fields keep their values.
            public void onSuraCleared(int suraNumber) {
                MemorizationDialog.this.selectedSura = -1;
            }
        });
        searchInput.setOnFocusChangeListener(new FocusSelector());
        searchInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // A null Editable is filtered as an empty string.
                suraAdapter.filter(s != null ? s.toString() : "");
            }
        });
        fromVerseInput.addTextChangedListener(fromVerseWatcher);
        fromVerseInput.setOnFocusChangeListener(new FocusSelector());
        // Enter on key down moves on to the last-verse field; any other key returns false so
        // default handling proceeds.
        fromVerseInput.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_ENTER) {
                return false;
            }
            KeyboardUtils.showKeyboard(toVerseInput);
            return true;
        });
        fromVerseInput.setOnClickListener(v -> fromVerseLayout.setError(null));
        toVerseInput.addTextChangedListener(toVerseWatcher);
        toVerseInput.setOnFocusChangeListener(new FocusSelector());
        toVerseInput.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_ENTER) {
                return false;
            }
            KeyboardUtils.showKeyboard(repeatInput);
            return true;
        });
        toVerseInput.setOnClickListener(v -> toVerseLayout.setError(null));
        repeatInput.addTextChangedListener(repeatWatcher);
        repeatInput.setOnFocusChangeListener(new FocusSelector());
        // Enter in the repeat field submits the same way the start button does.
        repeatInput.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_ENTER) {
                return false;
            }
            submit(false);
            return true;
        });
        repeatInput.setOnClickListener(v -> repeatLayout.setError(null));
        // Fills only the first-verse field with 1; toVerse is also 1, so setToVerse is not
        // triggered.
        setFromVerse(fromVerse);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pick_verse;
    }

    @Override
    protected void injectDependencies() {
        AppComponentHolder.getComponent().inject(this);
    }

    @Override
    protected Class getViewModelClass() {
        return MemorizationViewModel.class;
    }

    /**
     * Detaches toVerseWatcher while writing, because setText would otherwise re-enter
     * afterTextChanged and call this method again without end. The cursor is then moved to the end
     * of the text.
     */
    private void setToVerse(int value) {
        toVerse = value;
        toVerseInput.removeTextChangedListener(toVerseWatcher);
        toVerseInput.setText(String.valueOf(toVerse));
        toVerseInput.addTextChangedListener(toVerseWatcher);
        toVerseInput.setSelection(toVerseInput.getText().length());
    }

    private void setFromVerse(int value) {
        fromVerse = value;
        fromVerseInput.removeTextChangedListener(fromVerseWatcher);
        fromVerseInput.setText(String.valueOf(fromVerse));
        fromVerseInput.addTextChangedListener(fromVerseWatcher);
        fromVerseInput.setSelection(fromVerseInput.getText().length());
        // Keeps the range ordered by lifting the last verse: a first verse of 12 with a last verse
        // of 5 makes the last verse 12.
        if (toVerse < fromVerse) {
            setToVerse(fromVerse);
        }
    }

    private void setRepeatCount(int value) {
        repeatCount = value;
        repeatInput.removeTextChangedListener(repeatWatcher);
        repeatInput.setText(String.valueOf(repeatCount));
        repeatInput.addTextChangedListener(repeatWatcher);
        repeatInput.setSelection(repeatInput.getText().length());
        // At 0 the button shows the unlimited label; otherwise the template receives the count,
        // for example 3.
        if (value == 0) {
            confirmButton.setText(getString(R.string.unlimited_repeat));
        } else {
            confirmButton.setText(getString(R.string.repeat_dialog_button_template, repeatCount));
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which gets an error and an
     * in-range replacement value; the user must press again after the correction. Example: for a
     * sura of 7 verses, first 3 and last 9 fail the last-verse upper bound, and the last verse
     * becomes 7.
     */
    private void submit(boolean shouldSave) {
        // A dialog recreated by the system has no listener, but it can still check and save.
        if (listener != null || shouldSave) {
            // A missing sura only shows a toast; no field is corrected.
            if (selectedSura < 0) {
                Toast.makeText(requireContext(), R.string.pick_sure_warning, Toast.LENGTH_SHORT).show();
                return;
            } else if (fromVerse < 1) {
                fromVerseLayout.setError(getString(R.string.first_verse_warning));
                setFromVerse(1);
                return;
            } else if (fromVerse > KuranHelper.AYET_COUNT_PER_SURE[selectedSura]) {
                fromVerseLayout.setError(getString(R.string.invalid_verse_for_sure_template, Integer.valueOf(KuranHelper.AYET_COUNT_PER_SURE[selectedSura])));
                setFromVerse(KuranHelper.AYET_COUNT_PER_SURE[selectedSura]);
                return;
            } else if (toVerse < 1) {
                toVerseLayout.setError(getString(R.string.first_verse_warning));
                setToVerse(1);
                return;
            } else if (toVerse > KuranHelper.AYET_COUNT_PER_SURE[selectedSura]) {
                toVerseLayout.setError(getString(R.string.invalid_verse_for_sure_template, Integer.valueOf(KuranHelper.AYET_COUNT_PER_SURE[selectedSura])));
                setToVerse(KuranHelper.AYET_COUNT_PER_SURE[selectedSura]);
                return;
            } else if (fromVerse > toVerse) {
                toVerseLayout.setError(getString(R.string.verse_range_warning));
                setToVerse(fromVerse);
                return;
            }
            // Verses are sent zero-based, so the range 1 to 7 becomes 0 to 6; repeatCount passes
            // through, with 0 shown as unlimited.
            if (shouldSave) {
                viewModel.saveMemorization(selectedSura, fromVerse - 1, toVerse - 1, repeatCount);
                Toast.makeText(requireContext(), R.string.memorization_saved_toast, Toast.LENGTH_SHORT).show();
            } else {
                listener.onSelected(selectedSura, fromVerse - 1, toVerse - 1, repeatCount);
            }
        }
        // With no listener the start path runs no checks and just closes the dialog.
        if (!shouldSave) {
            dismiss();
        }
    }

    /**
     * Receives a checked choice: sura index, zero-based first and last verse with the first not
     * above the last, and the repeat count.
     */
    public interface VerseSelectionListener {

        void onSelected(int sura, int fromVerse, int toVerse, int repeatCount);
    }
}
