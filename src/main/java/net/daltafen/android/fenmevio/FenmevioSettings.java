package net.daltafen.android.fenmevio;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.di.AppModule;

import net.daltafen.android.fenmevio.data.migration.MigrationCommonPrefs103;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.model.AppColor;
import net.daltafen.android.fenmevio.model.HatType;
import net.daltafen.android.fenmevio.model.ReciterType;

/**
 * The settings of the older screens (activities/*, services/FenmevioInternationalDownloadHatService), which reach
 * them as FenmevioApplication.settings. Where the current
 * program has a setting, its value lives in CommonPrefs, so both generations share it; old codes convert as
 * MigrationCommonPrefs103 converts them (1-based colour codes, the int rate with 20 = 1.0, "SYSTEM" language). The
 * rest is kept in the same shared preferences under keys of its own. The public fields are read again from storage
 * whenever a stored value changes, so a screen reads what another one saved.
 */
public class FenmevioSettings implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String KEY_CURSOR_FOLLOW_MODE = "net.daltafen.android.fenmevio.PS.cursorFollowMode";
    private static final String KEY_SETTINGS_KEY = "net.daltafen.android.fenmevio.PS.settingsKey";
    private static final String KEY_SETTINGS_VERSION = "net.daltafen.android.fenmevio.PS.settingsVersion";
    private static final String KEY_SERVER_NAME = "net.daltafen.android.fenmevio.PS.serverName";
    private static final String KEY_SERVER_ID = "net.daltafen.android.fenmevio.PS.serverId";
    private static final String KEY_REDOWNLOAD_REQUIRED = "net.daltafen.android.fenmevio.PS.redownloadRequired";
    private static final String KEY_MEAL_KEY = "net.daltafen.android.fenmevio.PS.oldMealKey";
    private static final String KEY_MEAL_NAME = "net.daltafen.android.fenmevio.PS.oldMealName";

    private static final String SYSTEM_LANGUAGE = "SYSTEM";
    private static final String NO_MEAL = "NONE";
    /** Old 1-based colour codes, by index + 1. */
    private static final AppColor[] BACKGROUND_COLORS = {AppColor.WHITE, AppColor.GREY, AppColor.BROWN};
    private static final AppColor[] CURSOR_COLORS = {AppColor.GREEN, AppColor.RED, AppColor.BLUE};

    private final CommonPrefs prefs;
    private final SharedPreferences sharedPreferences;

    /** The app's files folder, where FenmevioFileManagerImpl keeps Hat/ and Fenmevio/, and the older db/ and Temp/. */
    public final File dataDirectory;
    public final List<String> directoryNames = Arrays.asList("db", "Temp", "Fenmevio",
            "Hat/" + HatType.DEFAULT.getDirectoryName(), "Hat/" + HatType.STANDART.getDirectoryName());

    public String language;
    public String serverName;
    public int serverId;
    public boolean redownloadRequired;
    public String hatName;
    public String hatType;
    public String mealKey;
    public String mealName;
    public boolean mealActive;
    public int mealFontSize;
    public int playbackRate;
    public String activeReaderKey;
    public String activeReaderName;
    public int backgroundColor;
    public boolean continuousPlay;
    public boolean awakeDevice;
    public boolean cursorEnabled;
    public int cursorSize;
    public int cursorColor;
    public boolean cursorFollowMode;
    public boolean notifyUpdates;
    public int lastPageNumber;
    public int lastUpdateNo;
    public boolean showVersion5Info;
    public boolean showVersion6Info;
    public String settingsKey;
    public int settingsVersion;

    public FenmevioSettings(Context context) {
        AppModule appModule = new AppModule();
        sharedPreferences = appModule.provideSharedPreferences(context);
        prefs = new CommonPrefs(sharedPreferences, new Gson());
        dataDirectory = context.getFilesDir();
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        load();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        load();
    }

    private void load() {
        language = languageCode();
        serverName = sharedPreferences.getString(KEY_SERVER_NAME, "");
        serverId = sharedPreferences.getInt(KEY_SERVER_ID, 0);
        redownloadRequired = sharedPreferences.getBoolean(KEY_REDOWNLOAD_REQUIRED, false);
        HatType selectedHatType = prefs.getSelectedHatType();
        hatName = selectedHatType.getDirectoryName();
        hatType = selectedHatType == HatType.STANDART ? "standard" : "default";
        mealKey = sharedPreferences.getString(KEY_MEAL_KEY, NO_MEAL);
        mealName = sharedPreferences.getString(KEY_MEAL_NAME, NO_MEAL);
        mealActive = prefs.getShowMeal();
        mealFontSize = prefs.getMealFont();
        playbackRate = Math.round(prefs.getPlaybackSpeed() * MigrationCommonPrefs103.OLD_PLAYBACK_RATE);
        ReciterType reciter = prefs.getCurrentReciterType();
        activeReaderKey = reciter.readerKey;
        activeReaderName = reciter.readerName;
        backgroundColor = Arrays.asList(BACKGROUND_COLORS).indexOf(prefs.getBackgroundColor()) + 1;
        continuousPlay = prefs.getContinuousFenmevio();
        awakeDevice = prefs.getAwakeWhileRunningApp();
        cursorEnabled = prefs.getShowCursor();
        cursorSize = prefs.getCursorSize();
        cursorColor = Arrays.asList(CURSOR_COLORS).indexOf(prefs.getCursorColor()) + 1;
        cursorFollowMode = sharedPreferences.getBoolean(KEY_CURSOR_FOLLOW_MODE, true);
        notifyUpdates = prefs.getNotifyFromUpdates();
        lastPageNumber = prefs.getLastActivePageNum();
        lastUpdateNo = prefs.getLastShownUpdate();
        showVersion5Info = prefs.getShowVersion5Intro();
        showVersion6Info = prefs.getShowVersion6Intro();
        settingsKey = sharedPreferences.getString(KEY_SETTINGS_KEY, "");
        settingsVersion = sharedPreferences.getInt(KEY_SETTINGS_VERSION, 0);
    }

    /** The stored language code, or "SYSTEM" when none is stored (CommonPrefs then follows the device). */
    private String languageCode() {
        String code = sharedPreferences.getString(CommonPrefs.PREF_KEY_commonS_language, "");
        return code.isEmpty() ? SYSTEM_LANGUAGE : code;
    }

    /** Reads the saved language again; "SYSTEM" keeps the device's language, given here, as it is. */
    public void loadLanguage(String deviceLanguageCode) {
        language = languageCode();
    }

    public void setLanguage(String language) {
        sharedPreferences.edit().putString(CommonPrefs.PREF_KEY_commonS_language,
                SYSTEM_LANGUAGE.equals(language) ? "" : language).commit();
    }

    public String getUrl() {
        return prefs.getBaseUrl();
    }

    public String getDataDirectory() {
        return dataDirectory.getAbsolutePath();
    }

    public void setRedownloadRequired(boolean redownloadRequired) {
        sharedPreferences.edit().putBoolean(KEY_REDOWNLOAD_REQUIRED, redownloadRequired).commit();
    }

    /** "standard" is the standard script; anything else the default one. */
    public void setHatType(String hatType) {
        prefs.setSelectedHatType("standard".equals(hatType) ? HatType.STANDART : HatType.DEFAULT);
    }

    public void setMeal(String key, String name) {
        sharedPreferences.edit().putString(KEY_MEAL_KEY, key).putString(KEY_MEAL_NAME, name).commit();
    }

    public void setMealActive(boolean active) {
        prefs.setShowMeal(active);
    }

    public void setMealFontSize(int size) {
        prefs.setMealFont(size);
    }

    public void setPlaybackRate(int rate) {
        prefs.setPlaybackSpeed(MigrationCommonPrefs103.toPlaybackSpeed(rate));
    }

    public String[] getReaderKeys() {
        return readerValues(0);
    }

    public String[] getReaderNames() {
        return readerValues(1);
    }

    /** A reciter's description is the size of its files, as the reference file lists it. */
    public String[] getReaderDescriptions() {
        return readerValues(2);
    }

    /** One field of every listed reciter: 0 its key, 1 its name, 2 its size; with no stored list, of the current one. */
    private String[] readerValues(int field) {
        List<ReciterType> readers = prefs.getReaders();
        if (readers.isEmpty()) {
            readers = Collections.singletonList(prefs.getCurrentReciterType());
        }
        String[] values = new String[readers.size()];
        for (int i = 0; i < values.length; i++) {
            ReciterType reader = readers.get(i);
            values[i] = field == 0 ? reader.readerKey : field == 1 ? reader.readerName : reader.readerSize;
        }
        return values;
    }

    /** The listed reciter with this key and name, so that its size stays with it. */
    public void setActiveReader(String key, String name) {
        ReciterType reader = new ReciterType(key, name, "");
        for (ReciterType listed : prefs.getReaders()) {
            if (listed.equals(reader)) {
                reader = listed;
            }
        }
        prefs.setCurrentReciterType(reader);
    }

    public void setBackgroundColor(int code) {
        prefs.setBackgroundColor(BACKGROUND_COLORS[code - 1]);
    }

    public int getBackgroundColorRes() {
        return BACKGROUND_COLORS[backgroundColor - 1].colorRes;
    }

    public int getBackgroundColorName() {
        return BACKGROUND_COLORS[backgroundColor - 1].colorStringRes;
    }

    /** Even pages take the right-hand page background, odd ones the left, as the current home does. */
    public int getEvenPageBackground() {
        return BACKGROUND_COLORS[backgroundColor - 1].drawableRightRes;
    }

    public int getOddPageBackground() {
        return BACKGROUND_COLORS[backgroundColor - 1].drawableLeftRes;
    }

    public void setContinuousPlay(boolean continuousPlay) {
        prefs.setContinuousFenmevio(continuousPlay);
    }

    public void setAwakeDevice(boolean awakeDevice) {
        prefs.setAwakeWhileRunningApp(awakeDevice);
    }

    public void setCursorEnabled(boolean cursorEnabled) {
        prefs.setShowCursor(cursorEnabled);
    }

    public void setCursorSize(int cursorSize) {
        prefs.setCursorSize(cursorSize);
    }

    public void setCursorColor(int code) {
        prefs.setCursorColor(CURSOR_COLORS[code - 1]);
    }

    public int getCursorColorName() {
        return CURSOR_COLORS[cursorColor - 1].colorStringRes;
    }

    public int getCursorDrawable() {
        return CURSOR_COLORS[cursorColor - 1].drawableRes;
    }

    public void setCursorFollowMode(boolean cursorFollowMode) {
        sharedPreferences.edit().putBoolean(KEY_CURSOR_FOLLOW_MODE, cursorFollowMode).commit();
    }

    public void setNotifyUpdates(boolean notifyUpdates) {
        prefs.setNotifyFromUpdates(notifyUpdates);
    }

    public void setLastPageNumber(int page) {
        prefs.setLastActivePageNum(page);
    }

    public void setLastUpdateNo(int updateNo) {
        prefs.setLastShownUpdate(updateNo);
    }

    public void setShowVersion5Info(boolean show) {
        prefs.setShowVersion5Intro(show);
    }

    public void setShowVersion6Info(boolean show) {
        prefs.setShowVersion6Intro(show);
    }
}
