/*
 * Builds the rows of the settings screen from the SettingsOption enum and the current preferences,
 * and publishes them through LiveData. loadItems walks every option in enum order on a computation
 * thread and drops those whose condition is not met. It turns each remaining option into a
 * SettingItem from its value text, enabled flag and flag drawable, then posts the finished list on
 * the main thread. The helpers read the injected context, repository and prefs, so these must be
 * set by the time that work runs. The single subscription lives in a field and is disposed on
 * reload and when the view model is cleared.
 */
package net.daltafen.android.fenmevio.ui.settings;

import timber.log.Timber;

import text.DisplayText;

import app.onboarding.OnboardingStep;

import android.app.Application;
import android.content.Context;
import android.os.PowerManager;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import viewmodel.BaseViewModel;

import java.text.DecimalFormat;
import java.util.List;

import javax.inject.Inject;

import injection.AppComponentHolder;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.repository.MealRepository;
import net.daltafen.android.fenmevio.model.Meal;
import net.daltafen.android.fenmevio.ui.settings.SettingItem.SettingsOption;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SettingsViewModel extends BaseViewModel {
    /**
     * Holds the latest built list. Only the subscriber in loadItems sets it, and it does so on the
     * main thread.
     */
    private final MutableLiveData<List<SettingItem>> items = new MutableLiveData<>();
    /**
     * Keeps at most one decimal and drops a trailing zero: 2.0 formats as "2" and 1.5 as "1.5".
     */
    private final DecimalFormat playbackFormat = new DecimalFormat("0.#");

    @Inject
    Context context;
    @Inject
    MealRepository mealRepository;
    @Inject
    CommonPrefs prefs;

    private Disposable disposable = null;

    public SettingsViewModel(Application application) {
        super(application);
        loadItems();
    }

    /**
     * Only these four options map to a stored on/off preference. Every other option reports false.
     */
    private boolean isSettingEnabled(SettingsOption option) {
        switch (option) {
            case RECITER_CONTINUES: return prefs.getContinuousFenmevio();
            case CURSOR_ACTIVE: return prefs.getShowCursor();
            case KEEP_DEVICE_AWAKE: return prefs.getAwakeWhileRunningApp();
            case NOTIFY_ABOUT_UPDATES: return prefs.getNotifyFromUpdates();
            default: return false;
        }
    }

    /**
     * Decides whether an option is listed at all. The permission pair and the battery pair each
     * test opposite results, so at most one option of each pair appears. Both battery options are
     * hidden when no PowerManager is returned. Every other option is always listed.
     */
    private boolean isConditionMet(SettingsOption option) {
        switch (option) {
            case APPLICATION_PERMISSIONS_MISSING: return OnboardingStep.shouldShowOnboarding(OnboardingStep.getPermissionSteps(), prefs, context);
            case APPLICATION_PERMISSIONS_GRANTED: return !OnboardingStep.shouldShowOnboarding(OnboardingStep.getPermissionSteps(), prefs, context);
            case BATTERY_OPTIMIZATION_ENABLED:
                PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
                return pm != null && !pm.isIgnoringBatteryOptimizations(context.getPackageName());
            case BATTERY_OPTIMIZATION_DISABLED:
                PowerManager pm2 = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
                return pm2 != null && pm2.isIgnoringBatteryOptimizations(context.getPackageName());
            default: return true;
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposable != null) disposable.dispose();
    }

    @Override
    protected void inject() {
        AppComponentHolder.getComponent().inject(this);
    }

    @DrawableRes
    public int getLanguageFlagRes(SettingsOption option) {
        switch (option) {
            case LANGUAGE:
                return prefs.getLanguage().flagDrawableRes;
        }
        return -1;
    }

    /**
     * Options not listed return null.
     */
    @Nullable
    public DisplayText getValueText(SettingsOption option) {
        // Each value comes from a fixed string resource, a stored preference, or a resource or
        // name carried by a preference value.
        switch (option) {
            case APPLICATION_PERMISSIONS_MISSING: return new DisplayText(R.string.settings_summary_permissions_missing);
            case APPLICATION_PERMISSIONS_GRANTED: return new DisplayText(R.string.settings_summary_permissions_granted);
            case BATTERY_OPTIMIZATION_DISABLED: return new DisplayText(R.string.settings_summary_battery_disabled);
            case BATTERY_OPTIMIZATION_ENABLED: return new DisplayText(R.string.settings_summary_battery_enabled);
            case MANAGE_CONTENT: return new DisplayText(R.string.settings_summary_manage_content);
            case RECITER_ACTIVE: return new DisplayText(prefs.getCurrentReciterType().readerName);
            case RECITER_PLAY_SPEED:
                float speed = prefs.getPlaybackSpeed();
                // Exactly 1x uses speed_value and any other speed uses speed_multiple_value. Both
                // receive the formatted number, for example "1.5" for 1.5f.
                if (speed == 1f) {
                    return new DisplayText(playbackFormat.format(speed), R.string.speed_value);
                } else {
                    return new DisplayText(playbackFormat.format(speed), R.string.speed_multiple_value);
                }
            case SCRIPT_ACTIVE: return new DisplayText(prefs.getSelectedHatType().hatNameResId);
            case MEAL_ACTIVE:
                // A selected meal id of -1 means none is chosen. Any other id is looked up in
                // mealRepository; a meal that is no longer there counts as none.
                Meal meal = mealRepository.getMealById(prefs.getSelectedMealId());
                // Example: with a stored id of 7 and no meal 7 in the repository, the lookup
                // returns null and the row shows no_meal.
                if (prefs.getSelectedMealId() == -1 || meal == null) {
                    return new DisplayText(R.string.no_meal);
                } else {
                    return new DisplayText(meal.name);
                }
            // Font size and cursor size are shown as plain decimal numbers from their stored
            // values.
            case MEAL_FONT_SIZE: return new DisplayText(String.valueOf(prefs.getMealFont()));
            case CURSOR_SIZE: return new DisplayText(String.valueOf(prefs.getCursorSize()));
            case CURSOR_COLOR: return new DisplayText(prefs.getCursorColor().colorStringRes);
            case LANGUAGE: return new DisplayText(prefs.getLanguage().readableName);
            case SCRIPT_BACKGROUND_COLOR: return new DisplayText(prefs.getBackgroundColor().colorStringRes);
            case ABOUT_APP: return new DisplayText("2.1.6", R.string.my_version);
            case APPLICATION_NAME: return new DisplayText(R.string.app_name);
            case RATE_APP: return new DisplayText(R.string.settings_summary_rate_app);
            case ABOUT_ONBOARDING: return new DisplayText(R.string.settings_summary_onboarding);
        }
        return null;
    }

    public LiveData<List<SettingItem>> getItems() {
        return items;
    }

    /**
     * Each run re-reads every condition and preference, so calling it after a change yields an
     * up-to-date list.
     */
    public void loadItems() {
        // This method can run repeatedly. The current disposable is disposed before being
        // replaced, and onCleared does the same with whichever one is current.
        if (disposable != null) disposable.dispose();
        // Options keep their enum declaration order. The filter and map steps, including the meal
        // lookup and PowerManager queries, run on Schedulers.computation, and setValue runs on the
        // main thread. An exception from any helper fails the whole list; it is logged and items
        // keeps its previous value.
        disposable = Observable.fromArray(SettingsOption.values())
            .filter(item -> isConditionMet(item))
            .map(item -> new SettingItem(item, getValueText(item),
                isSettingEnabled(item), getLanguageFlagRes(item)))
            .toList()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(items::setValue, e -> Timber.e(e, "Unable to generate list data!"));
    }
}
