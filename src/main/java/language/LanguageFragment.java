/*
 * Shows every Language as a list of options, marks the stored one, and keeps the user's pick in
 * selectedLanguage until Done writes it to CommonPrefs. Reset only moves the pick to the device's
 * language, and Close drops it. prefs is read in onViewCreated, so injectDependencies must have
 * filled it before then.
 */
package language;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Locale;

import adapter.OptionAdapter;
import bottomsheet.BottomSheetFragment;
import injection.AppComponentHolder;
import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.model.Language;

/**
 * Bottom sheet for the app language. A new language is saved on Done, and the callback is asked
 * to return to the home screen so that it is built again in that language.
 */
public class LanguageFragment extends BottomSheetFragment {

    /**
     * Package-private so LanguageFragmentInjector can assign it.
     */
    CommonPrefs prefs;
    private OptionAdapter adapter;
    private Language selectedLanguage;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_cursor_color;
    }

    @Override
    public int getTheme() {
        return R.style.OptionsBottomSheetDialog;
    }

    @Override
    protected void injectDependencies() {
        AppComponentHolder.getComponent().injectLanguageFragment(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.title_language);
        ((AppCompatImageView) view.findViewById(R.id.tvIcon)).setImageResource(prefs.getLanguage().flagDrawableRes);
        selectedLanguage = prefs.getLanguage();
        view.findViewById(R.id.btnReset).setOnClickListener(v -> {
            selectedLanguage = Language.fromLocale(Locale.getDefault());
            adapter.setSelectedItem(selectedLanguage);
        });
        view.findViewById(R.id.btnDone).setOnClickListener(v -> {
            // Compared before saving, because afterwards the stored language always equals the
            // pick; Language values are enum constants, so != compares them.
            boolean changed = selectedLanguage != prefs.getLanguage();
            prefs.setLanguage(selectedLanguage);
            if (changed && callback != null)
                callback.onReturnToHome();
            dismiss();
        });
        view.findViewById(R.id.btnClose).setOnClickListener(v -> dismiss());
        // The adapter is made after the click listeners, which only read it on a click, after this
        // method has run.
        adapter = new OptionAdapter(requireContext(), 6);
        adapter.setOnOptionSelectedListener((position, item) -> selectedLanguage = (Language) item);
        // Every item is a Language constant, so the listener's cast holds.
        adapter.setItems(Arrays.asList(Language.values()), selectedLanguage);
        RecyclerView recyclerView = view.findViewById(R.id.rvOptions);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
    }
}
