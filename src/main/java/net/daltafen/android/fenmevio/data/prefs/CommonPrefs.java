/*
 * Stores and reads the app's shared settings in one SharedPreferences instance, one key per
 * setting, with Gson turning reciter types and reciter lists into JSON strings. Each getter
 * returns a fixed default when its key is absent, so a fresh install needs no setup. Most setters
 * write with commit(), which blocks until the value is on disk. Colors, language and hat type are
 * kept as names or codes and turned back into objects on read. setReaders ties the reciter list to
 * the current reciter, so the current one always points at an entry of the list just saved.
 */
package net.daltafen.android.fenmevio.data.prefs;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.daltafen.android.fenmevio.model.AppColor;
import net.daltafen.android.fenmevio.model.HatType;
import net.daltafen.android.fenmevio.model.Language;
import net.daltafen.android.fenmevio.model.Meal;
import net.daltafen.android.fenmevio.model.ReciterType;

/**
 * Lint warns about commit() because it writes synchronously; the warning is silenced here since
 * nearly every setter calls commit() rather than apply().
 */
@SuppressLint("ApplySharedPref")
public class CommonPrefs {

    /**
     * These strings are the keys stored on the device; renaming one makes existing installs read
     * the getter's default instead of the saved value.
     */
    private static final String PREF_KEY_commonB_awakeWhileRunningApp = "net.daltafen.android.fenmevio.PS.awakeWhileRunningApp";
    private static final String PREF_KEY_commonS_backgroundColor = "net.daltafen.android.fenmevio.PS.backgroundColor";
    private static final String PREF_KEY_commonS_baseUrl = "net.daltafen.android.fenmevio.PS.baseUrl";
    private static final String PREF_KEY_commonB_continuousFenmevio = "net.daltafen.android.fenmevio.PS.continuousFenmevio";
    private static final String PREF_KEY_commonS_currentReciterType = "net.daltafen.android.fenmevio.PS.currentReciterType";
    private static final String PREF_KEY_commonS_cursorColor = "net.daltafen.android.fenmevio.PS.cursorColor";
    private static final String PREF_KEY_commonI_cursorSize = "net.daltafen.android.fenmevio.PS.cursorSize";

    private static final String PREF_KEY_commonB_isOnboardingCompleted = "net.daltafen.android.fenmevio.PS.is_onboarding_completed";

    /**
     * Public, unlike the other keys, so code outside this class can refer to the language entry by
     * key.
     */
    public static final String PREF_KEY_commonS_language = "net.daltafen.android.fenmevio.PS.locale";
    private static final String PREF_KEY_commonI_lastActivePageNum = "net.daltafen.android.fenmevio.PS.lastActivePageNum";
    /**
     * Despite its name, this key holds the time read and written by getLastBaseReferenceSyncTime
     * and setLastBaseReferenceSyncTime.
     */
    private static final String PREF_KEY_commonL_lastInitedBaseUrl = "net.daltafen.android.fenmevio.PS.lastInitedBaseUrl";
    private static final String PREF_KEY_commonL_lastSyncMealList = "net.daltafen.android.fenmevio.PS.lastSyncMealList";
    private static final String PREF_KEY_commonL_lastSyncNews = "net.daltafen.android.fenmevio.PS.lastSyncNews";
    private static final String PREF_KEY_commonI_lastShownUpdate = "net.daltafen.android.fenmevio.PS.lastShownUpdate";
    private static final String PREF_KEY_commonI_mealFont = "net.daltafen.android.fenmevio.PS.mealFont";
    private static final String PREF_KEY_commonB_notifyFromUpdates = "net.daltafen.android.fenmevio.PS.notifyFromUpdates";
    private static final String PREF_KEY_commonF_playbackSpeed = "net.daltafen.android.fenmevio.PS.playbackSpeed";
    private static final String PREF_KEY_commonS_readers = "net.daltafen.android.fenmevio.PS.readers";
    private static final String PREF_KEY_commonS_selectedHatType = "net.daltafen.android.fenmevio.PS.selectedHatType";
    private static final String PREF_KEY_commonL_selectedMealId = "net.daltafen.android.fenmevio.PS.selectedMealId";
    private static final String PREF_KEY_commonB_showCursor = "net.daltafen.android.fenmevio.PS.showCursor";
    private static final String PREF_KEY_commonB_showMeal = "net.daltafen.android.fenmevio.PS.showMeal";
    private static final String PREF_KEY_commonB_showVersion5Intro = "net.daltafen.android.fenmevio.PS.showVersion5Intro";
    private static final String PREF_KEY_commonB_showVersion6Intro = "net.daltafen.android.fenmevio.PS.showVersion6Intro";
    private static final String PREF_KEY_commonB_startFromAyetBeginning = "net.daltafen.android.fenmevio.PS.startFromAyetBeginning";

    /**
     * Backing store for every setting, also handed out as is by getCommonSharedPrefs.
     */
    private final SharedPreferences commonSharedPrefs;
    /**
     * Used only to convert ReciterType values and lists to and from JSON.
     */
    private final Gson gsonInstance;

    public CommonPrefs(SharedPreferences commonSharedPrefs, Gson gsonInstance) {
        this.commonSharedPrefs = commonSharedPrefs;
        this.gsonInstance = gsonInstance;
    }

    public boolean getAwakeWhileRunningApp() {
        return commonSharedPrefs.getBoolean(PREF_KEY_commonB_awakeWhileRunningApp, true);
    }

    public AppColor getBackgroundColor() {
        // The color is kept by its enum name; a stored string that matches no AppColor constant
        // makes valueOf throw IllegalArgumentException, and WHITE applies only when nothing is
        // stored.
        return AppColor.valueOf(commonSharedPrefs.getString(PREF_KEY_commonS_backgroundColor, AppColor.WHITE.name()));
    }

    public String getBaseUrl() {
        // Fallback stream address, used until setBaseUrl saves another.
        return commonSharedPrefs.getString(PREF_KEY_commonS_baseUrl, "http://depo5.audio-host.example/fenmevioMobileStream/");
    }

    /**
     * Gives callers the raw store; anything written through it skips the defaults and checks in
     * this class.
     */
    public SharedPreferences getCommonSharedPrefs() {
        return commonSharedPrefs;
    }

    public boolean getContinuousFenmevio() {
        return commonSharedPrefs.getBoolean(PREF_KEY_commonB_continuousFenmevio, true);
    }

    public ReciterType getCurrentReciterType() {
        try {
            // The null default separates "never set" from a stored value; both that case and any
            // JSON parse failure end at the default reciter below.
            String currentReciterTypeString = commonSharedPrefs.getString(PREF_KEY_commonS_currentReciterType, null);
            if (currentReciterTypeString != null) {
                return gsonInstance.fromJson(currentReciterTypeString, ReciterType.class);
            }
        } catch (Exception ignored) {
        }
        return ReciterType.DEFAULT_READER_TYPE;
    }

    public AppColor getCursorColor() {
        return AppColor.valueOf(commonSharedPrefs.getString(PREF_KEY_commonS_cursorColor, AppColor.GREEN.name()));
    }

    public int getCursorSize() {
        return commonSharedPrefs.getInt(PREF_KEY_commonI_cursorSize, 30);
    }

    public Language getLanguage() {
        // An empty string marks "no explicit choice", so the device's current locale decides;
        // otherwise the code saved by setLanguage is mapped back to a Language.
        String languageCode = commonSharedPrefs.getString(PREF_KEY_commonS_language, "");
        if (languageCode.isEmpty()) {
            return Language.fromLocale(Locale.getDefault());
        } else {
            return Language.fromLanguageCode(languageCode);
        }
    }

    public int getLastActivePageNum() {
        // Defaults to 2, the lowest value setLastActivePageNum accepts.
        return commonSharedPrefs.getInt(PREF_KEY_commonI_lastActivePageNum, 2);
    }

    /**
     * The three sync times default to 0, so a time never written reads as no sync recorded yet.
     */
    public long getLastBaseReferenceSyncTime() {
        return commonSharedPrefs.getLong(PREF_KEY_commonL_lastInitedBaseUrl, 0);
    }

    public long getLastMealListSyncTime() {
        return commonSharedPrefs.getLong(PREF_KEY_commonL_lastSyncMealList, 0);
    }

    public long getLastNewsSyncTime() {
        return commonSharedPrefs.getLong(PREF_KEY_commonL_lastSyncNews, 0);
    }

    public int getLastShownUpdate() {
        return commonSharedPrefs.getInt(PREF_KEY_commonI_lastShownUpdate, 1);
    }

    public int getMealFont() {
        return commonSharedPrefs.getInt(PREF_KEY_commonI_mealFont, 14);
    }

    public boolean getNotifyFromUpdates() {
        return commonSharedPrefs.getBoolean(PREF_KEY_commonB_notifyFromUpdates, true);
    }

    public float getPlaybackSpeed() {
        return commonSharedPrefs.getFloat(PREF_KEY_commonF_playbackSpeed, 1.0f);
    }

    public List<ReciterType> getReaders() {
        try {
            String readersString = commonSharedPrefs.getString(PREF_KEY_commonS_readers, null);
            // The anonymous TypeToken subclass lets Gson see the list's element type; a missing
            // key or bad JSON returns an empty list, which cannot be modified.
            if (readersString != null) {
                //noinspection Convert2Diamond
                return gsonInstance.fromJson(readersString, new TypeToken<List<ReciterType>>() {
                }.getType());
            }
        } catch (Exception ignored) {
        }
        return Collections.emptyList();
    }

    public HatType getSelectedHatType() {
        return HatType.fromString(commonSharedPrefs.getString(PREF_KEY_commonS_selectedHatType, ""));
    }

    public long getSelectedMealId() {
        // -1 means no meal is selected, the same value setSelectedMeal writes for null.
        return commonSharedPrefs.getLong(PREF_KEY_commonL_selectedMealId, -1);
    }

    public boolean getShowCursor() {
        return commonSharedPrefs.getBoolean(PREF_KEY_commonB_showCursor, true);
    }

    public boolean getShowMeal() {
        return commonSharedPrefs.getBoolean(PREF_KEY_commonB_showMeal, false);
    }

    public boolean getShowVersion5Intro() {
        return commonSharedPrefs.getBoolean(PREF_KEY_commonB_showVersion5Intro, true);
    }

    public boolean getShowVersion6Intro() {
        return commonSharedPrefs.getBoolean(PREF_KEY_commonB_showVersion6Intro, true);
    }

    public boolean getStartAyetBeginning() {
        return commonSharedPrefs.getBoolean(PREF_KEY_commonB_startFromAyetBeginning, false);
    }

    /**
     * Starts false and only setOnboardingCompleted sets it; no method in this class sets it back.
     */
    public boolean isOnboardingCompleted() {
        return commonSharedPrefs.getBoolean(PREF_KEY_commonB_isOnboardingCompleted, false);
    }

    public void setAwakeWhileRunningApp(boolean awakeWhileRunningApp) {
        // Like most setters here, writes with commit(), so the value is on disk before the call
        // returns.
        commonSharedPrefs.edit().putBoolean(PREF_KEY_commonB_awakeWhileRunningApp, awakeWhileRunningApp).commit();
    }

    public void setBackgroundColor(AppColor backgroundColor) {
        commonSharedPrefs.edit().putString(PREF_KEY_commonS_backgroundColor, backgroundColor.name()).commit();
    }

    public void setBaseUrl(String baseUrl) {
        commonSharedPrefs.edit().putString(PREF_KEY_commonS_baseUrl, baseUrl).commit();
    }

    public void setContinuousFenmevio(boolean continuousFenmevio) {
        commonSharedPrefs.edit().putBoolean(PREF_KEY_commonB_continuousFenmevio, continuousFenmevio).commit();
    }

    /**
     * A null type or a serialization error stores the default reciter instead, so the key is
     * written in either case. Unlike most setters this uses apply(): the in-memory value changes
     * at once and the disk write follows in the background.
     */
    public void setCurrentReciterType(ReciterType readerType) {
        if (readerType != null) {
            try {
                commonSharedPrefs.edit().putString(PREF_KEY_commonS_currentReciterType, gsonInstance.toJson(readerType)).apply();
                return;
            } catch (Exception ignored) {
            }
        }
        commonSharedPrefs.edit().putString(PREF_KEY_commonS_currentReciterType, gsonInstance.toJson(ReciterType.DEFAULT_READER_TYPE)).apply();
    }

    public void setCursorColor(AppColor cursorColor) {
        commonSharedPrefs.edit().putString(PREF_KEY_commonS_cursorColor, cursorColor.name()).commit();
    }

    public void setCursorSize(int cursorSize) {
        commonSharedPrefs.edit().putInt(PREF_KEY_commonI_cursorSize, cursorSize).commit();
    }

    public void setLanguage(Language language) {
        // Stores the code that getLanguage later passes to Language.fromLanguageCode; a null
        // language throws NullPointerException on the field access.
        commonSharedPrefs.edit().putString(PREF_KEY_commonS_language, language.languageCode).commit();
    }

    /**
     * Synchronized, so concurrent calls on one instance write one at a time. Values outside 2 to
     * 606 are dropped without error: passing 1 or 607 leaves the previous page stored.
     */
    public synchronized void setLastActivePageNum(int lastActivePageNum) {
        // Only page numbers within the valid range are stored
        if (lastActivePageNum >= 2 && lastActivePageNum <= 606) {
            commonSharedPrefs.edit().putInt(PREF_KEY_commonI_lastActivePageNum, lastActivePageNum).commit();
        }
    }

    public void setLastBaseReferenceSyncTime(long lastBaseReferenceSyncTime) {
        commonSharedPrefs.edit().putLong(PREF_KEY_commonL_lastInitedBaseUrl, lastBaseReferenceSyncTime).commit();
    }

    public void setLastMealListSyncTime(long lastMealListSyncTime) {
        commonSharedPrefs.edit().putLong(PREF_KEY_commonL_lastSyncMealList, lastMealListSyncTime).commit();
    }

    public void setLastNewsSyncTime(long lastNewsSyncTime) {
        commonSharedPrefs.edit().putLong(PREF_KEY_commonL_lastSyncNews, lastNewsSyncTime).commit();
    }

    public void setLastShownUpdate(int updateIncrement) {
        commonSharedPrefs.edit().putInt(PREF_KEY_commonI_lastShownUpdate, updateIncrement).commit();
    }

    public void setMealFont(int mealFontSize) {
        commonSharedPrefs.edit().putInt(PREF_KEY_commonI_mealFont, mealFontSize).commit();
    }

    public void setNotifyFromUpdates(boolean notifyFromUpdates) {
        commonSharedPrefs.edit().putBoolean(PREF_KEY_commonB_notifyFromUpdates, notifyFromUpdates).commit();
    }

    public boolean setOnboardingCompleted() {
        // Returns commit()'s result: true once the flag is on disk, false if the write failed.
        return commonSharedPrefs.edit().putBoolean(PREF_KEY_commonB_isOnboardingCompleted, true).commit();
    }

    public void setPlaybackSpeed(float playbackSpeed) {
        commonSharedPrefs.edit().putFloat(PREF_KEY_commonF_playbackSpeed, playbackSpeed).commit();
    }

    /**
     * The new list is committed first, then the current reciter is re-pointed at a matching entry
     * of that list.
     */
    public void setReaders(List<ReciterType> readers) {
        commonSharedPrefs.edit().putString(PREF_KEY_commonS_readers, gsonInstance.toJson(readers)).commit();
        // The list is already saved here, but the current reciter read back is still the one
        // chosen before this call.
        ReciterType currentType = getCurrentReciterType();
        // Starts at the first entry, so a current reciter missing from the new list is replaced by
        // readers.get(0). Example: current B with [A, B, C] matches at index 1 and stays B;
        // current D gives A. An empty list throws IndexOutOfBoundsException at the get below.
        int newCurrentIndex = 0;
        for (int i = 0; i < readers.size(); i++) {
            if (readers.get(i).equals(currentType)) {
                newCurrentIndex = i;
                break;
            }
        }
        setCurrentReciterType(readers.get(newCurrentIndex));
    }

    public void setSelectedHatType(HatType selectedHatType) {
        // Stored with toString and read back through HatType.fromString in getSelectedHatType.
        commonSharedPrefs.edit().putString(PREF_KEY_commonS_selectedHatType, selectedHatType.toString()).commit();
    }

    public void setSelectedMeal(Meal selectedMeal) {
        // Only the id is kept; null clears the choice to -1, the value getSelectedMealId returns
        // when unset.
        long selectedMealId = (selectedMeal != null) ? selectedMeal.id : -1;
        commonSharedPrefs.edit().putLong(PREF_KEY_commonL_selectedMealId, selectedMealId).commit();
    }

    public void setShowCursor(boolean showCursor) {
        commonSharedPrefs.edit().putBoolean(PREF_KEY_commonB_showCursor, showCursor).commit();
    }

    public void setShowMeal(boolean showMeal) {
        commonSharedPrefs.edit().putBoolean(PREF_KEY_commonB_showMeal, showMeal).commit();
    }

    public void setShowVersion5Intro(boolean showVersion5Intro) {
        commonSharedPrefs.edit().putBoolean(PREF_KEY_commonB_showVersion5Intro, showVersion5Intro).commit();
    }

    public void setShowVersion6Intro(boolean showVersion6Intro) {
        commonSharedPrefs.edit().putBoolean(PREF_KEY_commonB_showVersion6Intro, showVersion6Intro).commit();
    }

    public void setStartFromAyetBeginning(boolean startFromAyetBeginning) {
        commonSharedPrefs.edit().putBoolean(PREF_KEY_commonB_startFromAyetBeginning, startFromAyetBeginning).commit();
    }
}
