/*
 * Shows the app settings as a RecyclerView list fed by SettingsViewModel's LiveData. Taps and
 * switch toggles are routed by item type: toggles write prefs, while other items open screens,
 * bottom sheets, the store or system settings. After anything that may change what the list shows,
 * the activity calls loadItems so the observed list is rebuilt. That covers a toggle, a bottom
 * sheet closing, a return from battery settings and each onResume. Back and Up both go to the main
 * screen instead of the previous screen.
 */
package net.daltafen.android.fenmevio.ui.settings;

import app.base.BaseActivity;
import app.meal.ui.FontSizeFragment;
import app.meal.ui.MealPickerFragment;
import app.ui.cursor.CursorColorFragment;
import app.ui.cursor.CursorSizeFragment;
import app.ui.settings.PlaybackSpeedFragment;
import app.ui.settings.ReciterSelectionFragment;
import language.LanguageFragment;
import script.BackgroundColorFragment;
import script.HatTypeFragment;
import bottomsheet.BottomSheetCallback;
import injection.AppComponentHolder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.daltafen.android.fenmevio.FenmevioApplication;
import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.ui.about.AboutActivity;
import net.daltafen.android.fenmevio.ui.home.FenmevioPlayAndDisplay;
import net.daltafen.android.fenmevio.ui.manage_content.BatchDownloadActivity;
import net.daltafen.android.fenmevio.ui.onboarding.OnboardingActivity;
import net.daltafen.android.fenmevio.utils.BottomSheetUtils;

public class SettingsActivity extends BaseActivity {

    /**
     * Opens the settings with no setting preselected.
     */
    public static void start(Activity activity) {
        startWithSetting(activity, null);
    }

    /**
     * The setting key is put in "extra_key_selected_setting" only when selectedType is non-null.
     */
    public static void startWithSetting(Activity activity, @Nullable String selectedType) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        if (selectedType != null) {
            intent.putExtra("extra_key_selected_setting", selectedType);
        }
        activity.startActivity(intent);
    }

    private SettingsItemAdapter settingsAdapter;

    /**
     * Receives every tap and toggle from the list adapter and dispatches on the item's type.
     */
    private final SettingsItemAdapter.SettingsItemListener itemListener =
            new SettingsItemAdapter.SettingsItemListener() {
        @Override
        public void onSwitchToggled(SettingItem item, boolean toggled) {
            // Each handled toggle saves the new value to prefs, then reloads the list so it shows
            // the change. Types not listed here are ignored.
            switch (item.getType()) {
                case RECITER_CONTINUES:
                    prefs.setContinuousFenmevio(toggled);
                    ((SettingsViewModel) viewModel).loadItems();
                    break;
                case CURSOR_ACTIVE:
                    prefs.setShowCursor(toggled);
                    ((SettingsViewModel) viewModel).loadItems();
                    break;
                case KEEP_DEVICE_AWAKE:
                    prefs.setAwakeWhileRunningApp(toggled);
                    ((SettingsViewModel) viewModel).loadItems();
                    break;
                case NOTIFY_ABOUT_UPDATES:
                    prefs.setNotifyFromUpdates(toggled);
                    ((SettingsViewModel) viewModel).loadItems();
                    break;
            }
        }

        @Override
        public boolean onItemLongClicked(SettingItem item) {
            // Returns false, so long clicks are not consumed.
            return false;
        }

        @Override
        public void onItemClicked(SettingItem item) {
            switch (item.getType()) {
                // Permissions already granted only show a toast.
                case APPLICATION_PERMISSIONS_GRANTED:
                    Toast.makeText(SettingsActivity.this, R.string.info_permission_granted,
                            Toast.LENGTH_SHORT).show();
                    break;
                case APPLICATION_PERMISSIONS_MISSING:
                    // false means finishing onboarding closes it and returns here instead of
                    // opening the main screen.
                    startActivity(OnboardingActivity.createIntentWithOptions(
                            OnboardingActivity.OnboardingType.PERMISSIONS,
                            SettingsActivity.this, false));
                    break;
                case BATTERY_OPTIMIZATION_ENABLED:
                    // The toast is shown just before opening the system battery optimization
                    // screen. resultLauncher reloads the list on return whatever the result.
                    Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                    Toast.makeText(SettingsActivity.this, getString(R.string.some_features_limited,
                            getString(R.string.app_name)), Toast.LENGTH_LONG).show();
                    resultLauncher.launch(intent);
                    break;
                case RATE_APP:
                    // Tries the market: scheme first. If no app handles it,
                    // ActivityNotFoundException triggers the https store page for the same
                    // package.
                    final String appPackageName = getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                    break;
                case ABOUT_ONBOARDING:
                    // Replays the intro without going to the main screen afterwards; INTRO intents
                    // also carry CLEAR_TOP.
                    startActivity(OnboardingActivity.createIntentWithOptions(
                            OnboardingActivity.OnboardingType.INTRO,
                            SettingsActivity.this, false));
                    break;
                case ABOUT_APP:
                    startActivity(new Intent(SettingsActivity.this, AboutActivity.class));
                    break;
                case MANAGE_CONTENT:
                    startActivity(new Intent(SettingsActivity.this, BatchDownloadActivity.class));
                    break;
                case SCRIPT_BACKGROUND_COLOR:
                    // Every bottom sheet gets the same dismissListener, so closing any of them
                    // reloads the list.
                    BottomSheetUtils.startBottomSheet(SettingsActivity.this, new BackgroundColorFragment(),
                            dismissListener);
                    break;
                case LANGUAGE:
                    BottomSheetUtils.startBottomSheet(SettingsActivity.this, new LanguageFragment(),
                            dismissListener);
                    break;
                case CURSOR_COLOR:
                    BottomSheetUtils.startBottomSheet(SettingsActivity.this, new CursorColorFragment(),
                            dismissListener);
                    break;
                case CURSOR_SIZE:
                    BottomSheetUtils.startBottomSheet(SettingsActivity.this, new CursorSizeFragment(),
                            dismissListener);
                    break;
                case MEAL_FONT_SIZE:
                    BottomSheetUtils.startBottomSheet(SettingsActivity.this, new FontSizeFragment(),
                            dismissListener);
                    break;
                case MEAL_ACTIVE:
                    BottomSheetUtils.startBottomSheet(SettingsActivity.this, new MealPickerFragment(),
                            dismissListener);
                    break;
                case SCRIPT_ACTIVE:
                    BottomSheetUtils.startBottomSheet(SettingsActivity.this, new HatTypeFragment(),
                            dismissListener);
                    break;
                case RECITER_PLAY_SPEED:
                    BottomSheetUtils.startBottomSheet(SettingsActivity.this, new PlaybackSpeedFragment(),
                            dismissListener);
                    break;
                case RECITER_ACTIVE:
                    BottomSheetUtils.startBottomSheet(SettingsActivity.this, new ReciterSelectionFragment(),
                            dismissListener);
                    break;
            }
        }
    };


    /**
     * Shared by all bottom sheets: a dismiss reloads the list, and onReturnToHome restarts the
     * main screen.
     */
    private final BottomSheetCallback dismissListener = new BottomSheetCallback() {
        @Override
        public void onDismiss() {
            ((SettingsViewModel) viewModel).loadItems();
        }

        @Override
        public void onReturnToHome() {
            // Starts from the application context, which needs FLAG_ACTIVITY_NEW_TASK. Combined
            // with CLEAR_TASK, the task is emptied before the main screen starts, and this
            // activity then finishes.
            Intent i = new Intent(FenmevioApplication.getInstance(), FenmevioPlayAndDisplay.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            FenmevioApplication.getInstance().startActivity(i);
            SettingsActivity.this.finish();
        }
    };

    /**
     * Registered as a field so it exists before the activity starts. It only reloads the list and
     * ignores the result code.
     */
    private final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                ((SettingsViewModel) viewModel).loadItems();
            });

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    // injects dependencies
    @Override
    protected void initViews() {
        AppComponentHolder.getComponent().inject(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves exactly like Back.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back does not pop to the previous screen. It starts the main screen with SINGLE_TOP and
        // CLEAR_TOP, so an existing main-screen instance is reused and everything above it is
        // cleared.
        Intent i = new Intent(SettingsActivity.this, FenmevioPlayAndDisplay.class);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
        // Called after finish so the scale-down exit animation replaces the default one.
        overridePendingTransition(R.anim.not_move, R.anim.scale_down);
    }

    @Override
    protected void onResume() {
        // Reloads each time the screen returns, picking up changes made elsewhere, such as
        // permissions granted during onboarding.
        super.onResume();
        ((SettingsViewModel) viewModel).loadItems();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content draws behind the system bars; the insets listener below pads the header and list
        // so nothing sits under them.
        EdgeToEdge.enable(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.action_settings);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        RecyclerView recyclerView = findViewById(R.id.content_action_list);
        // Adapter events go to itemListener; the LiveData observer below replaces the adapter's
        // data each time the list reloads.
        settingsAdapter = new SettingsItemAdapter(itemListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(settingsAdapter);
        ((SettingsViewModel) viewModel).getItems().observe(this, items -> settingsAdapter.setData(items));

        // setup windows insets:
        View header = findViewById(R.id.header);
        // The system-bar top inset becomes the header's top padding and the bottom inset the
        // list's bottom padding. All other paddings are kept.
        ViewCompat.setOnApplyWindowInsetsListener(header, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v,
                                                          @NonNull WindowInsetsCompat insets) {
                Insets statusInsets = insets.getInsets
                        (WindowInsetsCompat.Type.systemBars());

                header.setPaddingRelative(
                        header.getPaddingStart(),
                        statusInsets.top,
                        header.getPaddingEnd(),
                        header.getPaddingBottom());

                recyclerView.setPaddingRelative(
                        recyclerView.getPaddingStart(),
                        recyclerView.getPaddingTop(),
                        recyclerView.getPaddingEnd(),
                        statusInsets.bottom);
                // Returning CONSUMED stops the insets from reaching the header's child views.
                return WindowInsetsCompat.CONSUMED;
            }
        });
    }

    @Override
    protected Class getViewModelClass() {
        // The base activity uses this class to create the viewModel that the casts above rely on.
        return SettingsViewModel.class;
    }
}
