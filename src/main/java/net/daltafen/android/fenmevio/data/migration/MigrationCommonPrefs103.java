/*
 * Converts settings stored under old keys in the common SharedPreferences into values set through
 * CommonPrefs, then removes the old keys. doMigration reads the reader lists, color codes and
 * playback rate, and maps them to ReciterType, AppColor and a speed step. It writes them only when
 * both current-reader keys exist, and it marks the migration done at the end in either case.
 * toPlaybackSpeed is the static rate-to-speed mapping it uses.
 */
package net.daltafen.android.fenmevio.data.migration;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.prefs.MigrationPrefs;
import net.daltafen.android.fenmevio.model.AppColor;
import net.daltafen.android.fenmevio.model.ReciterType;

public class MigrationCommonPrefs103 extends Migration {

    private static final String OLD_DEFAULT_READER_NAME = "Mehmet Ali SARI";
    private static final String OLD_DEFAULT_READER_FOLDER = "mehmet_ali_sari";
    /**
     * Separates entries in the reader key, name and size lists; "a:b" splits into two entries.
     */
    private static final String READER_DELIM = ":";

    private static final int OLD_MAX_PLAYBACK_RATE = 40;
    /**
     * Old default rate and the baseline of toPlaybackSpeed: a rate equal to it gives factor 1.
     */
    public static final int OLD_PLAYBACK_RATE = 20;

    private static final int OLD_GREY_BG = 2;
    private static final int OLD_BROWN_BG = 3;
    private static final int OLD_WHITE_BG = 1;

    private static final int OLD_RED_CURSOR = 2;
    private static final int OLD_BLUE_CURSOR = 3;
    private static final int OLD_GREEN_CURSOR = 1;

    public MigrationCommonPrefs103(Context context, MigrationPrefs migrationPrefs, CommonPrefs commonPrefs) {
        super(context, migrationPrefs, commonPrefs);
    }

    @Override
    @SuppressLint("ApplySharedPref")
    public boolean doMigration() {

        SharedPreferences commonPreferences = commonPrefs.getCommonSharedPrefs();

        String currentReaderKey = commonPreferences.getString("net.daltafen" +
                ".android.fenmevio.PS.currentReader", null);
        String currentReaderName = commonPreferences.getString("net.daltafen" +
                ".android.fenmevio.PS.currentReaderName", null);
        // Missing keys fall back to one-element arrays: the old default folder, the old default
        // name and "0 MB".
        String[] readerKeys = commonPreferences.getString("net.daltafen" +
                ".android.fenmevio.PS.readerKeys", OLD_DEFAULT_READER_FOLDER).split(READER_DELIM);
        String[] readerNames = commonPreferences.getString("net.daltafen" +
                ".android.fenmevio.PS.readerNames", OLD_DEFAULT_READER_NAME).split(READER_DELIM);
        String[] readerFileSizes = commonPreferences.getString("net.daltafen" +
                ".android.fenmevio.PS.readerSizes", "0 MB").split(READER_DELIM);
        int backgroundColorCode = commonPreferences.getInt("net.daltafen" +
                ".android.fenmevio.PS.backgroundColorCode", OLD_WHITE_BG);
        AppColor backgroundColor = AppColor.WHITE;
        // Only codes 3 and 2 change the default; code 1 or any unknown code leaves WHITE.
        switch (backgroundColorCode) {
            case OLD_BROWN_BG:
                backgroundColor = AppColor.BROWN;
                break;
            case OLD_GREY_BG:
                backgroundColor = AppColor.GREY;
                break;
        }
        int cursorColorCode = commonPreferences.getInt("net.daltafen" +
                ".android.fenmevio.PS.cursorColorCode", OLD_GREEN_CURSOR);
        AppColor cursorColor = AppColor.GREEN;
        // Code 2 gives RED and code 3 gives BLUE; anything else stays GREEN.
        switch (cursorColorCode) {
            case OLD_RED_CURSOR:
                cursorColor = AppColor.RED;
                break;
            case OLD_BLUE_CURSOR:
                cursorColor = AppColor.BLUE;
                break;
        }

        int playbackRate = commonPreferences.getInt("net.daltafen" +
                ".android.fenmevio.PS.playbackRate", OLD_PLAYBACK_RATE);

        // Without both current-reader values nothing is converted or removed, and the migration is
        // still marked done below.
        if (currentReaderKey != null && currentReaderName != null) {
            // Readers are written only when all three lists have the same length. For example,
            // keys "a:b", names "A:B" and no stored sizes give lengths 2, 2 and 1, so the reader
            // list is skipped while colors and speed are still written.
            if (readerKeys.length == readerNames.length && readerNames.length == readerFileSizes.length) {
                List<ReciterType> readerTypeList = new ArrayList<>();
                for (int i = 0; i < readerKeys.length; i++) {
                    ReciterType reciterType = new ReciterType(readerKeys[i], readerNames[i], readerFileSizes[i]);
                    readerTypeList.add(reciterType);
                }
                this.commonPrefs.setReaders(readerTypeList);
            }

            this.commonPrefs.setBackgroundColor(backgroundColor);
            this.commonPrefs.setCursorColor(cursorColor);

            this.commonPrefs.setPlaybackSpeed(toPlaybackSpeed(playbackRate));

            // commit writes synchronously, hence the lint suppression. Besides the keys read
            // above, it also drops selectedMeal, selectedMealDesc and fenmevioEnabled without
            // converting them.
            commonPreferences.edit()
                    .remove("net.daltafen.android.fenmevio.PS.currentReader")
                    .remove("net.daltafen.android.fenmevio.PS.currentReaderName")
                    .remove("net.daltafen.android.fenmevio.PS.readerKeys")
                    .remove("net.daltafen.android.fenmevio.PS.readerNames")
                    .remove("net.daltafen.android.fenmevio.PS.readerSizes")
                    .remove("net.daltafen.android.fenmevio.PS.selectedMeal")
                    .remove("net.daltafen.android.fenmevio.PS.selectedMealDesc")
                    .remove("net.daltafen.android.fenmevio.PS.backgroundColorCode")
                    .remove("net.daltafen.android.fenmevio.PS.cursorColorCode")
                    .remove("net.daltafen.android.fenmevio.PS.playbackRate")
                    .remove("net.daltafen.android.fenmevio.PS.fenmevioEnabled")
                    .commit();

        }
        // Not reached when an earlier step throws, so the flag stays as it was and
        // DataMigrationManager emits false.
        this.migrationPrefs.markCommonPrefsMigration103Performed();
        return true;
    }

    /**
     * The speed step of an old rate, which is relative to 20: 10 gives factor 0.5, 25 gives 1.25, 40 gives 2; a
     * rate of 0 gives speed 1.
     */
    public static float toPlaybackSpeed(int playbackRate) {
        // Each factor rounds up to the next step: rate 21 gives 1.05 and speed 1.25, rate 30 gives
        // 1.5, rate 50 gives 2.5 and speed 3, and rate -5 gives -0.25 and speed 0.5.
        float playbackFactor = playbackRate / (float) OLD_PLAYBACK_RATE;
        if (playbackFactor == 0) {
            return 1F;
        } else if (playbackFactor <= 0.5F) {
            return 0.5F;
        } else if (playbackFactor <= 0.75F) {
            return 0.75F;
        } else if (playbackFactor <= 1F) {
            return 1F;
        } else if (playbackFactor <= 1.25F) {
            return 1.25F;
        } else if (playbackFactor <= 1.5F) {
            return 1.5F;
        } else if (playbackFactor <= 2F) {
            return 2F;
        } else {
            return 3F;
        }
    }

    @Override
    public int getMigrationOrder() {
        // Runs after MigrationDatabase103 (order 2) and before MigrationFile115 (order 4).
        return 3;
    }

    @Override
    public String getMigrationStartMessage() {
        return context.getString(R.string.message_common_prefs_upgrade_start);
    }

    @Override
    public String getMigrationEndMessage() {
        return context.getString(R.string.message_common_prefs_upgrade_end);
    }

    @Override
    public boolean shouldDoMigration() {
        // The pending state is kept in MigrationPrefs, and doMigration updates it when it
        // finishes.
        return this.migrationPrefs.shouldPerformCommonPrefsMigration103();
    }
}
