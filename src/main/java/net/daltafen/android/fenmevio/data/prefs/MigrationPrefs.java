/*
 * Keeps one flag per one-time upgrade step in its own SharedPreferences. An absent flag reads as
 * true, meaning the step is still pending, and each mark method stores false so the matching
 * should-perform check returns false from then on. Nothing here runs the steps; checking first and
 * marking after the work is done is left to callers.
 */
package net.daltafen.android.fenmevio.data.prefs;

import android.content.SharedPreferences;

public class MigrationPrefs {

    /**
     * Public, so other code can refer to these entries by key; absent or true means pending, false
     * means done.
     */
    public static final String PREF_KEY_common_prefs_migration103 = "net.daltafen.android.fenmevio.PS.common_prefs_migration103";
    public static final String PREF_KEY_database_migration103 = "net.daltafen.android.fenmevio.PS.database_migration103";
    public static final String PREF_KEY_file_migration103 = "net.daltafen.android.fenmevio.PS.file_migration103";
    public static final String PREF_KEY_file_migration115 = "net.daltafen.android.fenmevio.PS.file_migration115";
    public static final String PREF_KEY_performVersion6Updates = "net.daltafen.android.fenmevio.PS.performVersion6Updates";

    private final SharedPreferences migrationSharedPrefs;

    public MigrationPrefs(SharedPreferences migrationSharedPrefs) {
        this.migrationSharedPrefs = migrationSharedPrefs;
    }

    public void markCommonPrefsMigration103Performed() {
        // apply() changes the in-memory value at once, so a should-perform call made right after
        // already returns false, while the disk write happens in the background.
        migrationSharedPrefs.edit().putBoolean(PREF_KEY_common_prefs_migration103, false).apply();
    }

    public void markDatabaseMigration103Performed() {
        migrationSharedPrefs.edit().putBoolean(PREF_KEY_database_migration103, false).apply();
    }

    public void markFileMigration103Performed() {
        migrationSharedPrefs.edit().putBoolean(PREF_KEY_file_migration103, false).apply();
    }

    public void markFileMigration115Performed() {
        migrationSharedPrefs.edit().putBoolean(PREF_KEY_file_migration115, false).apply();
    }

    public void markVersion6UpdatePerformed() {
        migrationSharedPrefs.edit().putBoolean(PREF_KEY_performVersion6Updates, false).apply();
    }

    public boolean shouldPerformCommonPrefsMigration103() {
        // The true default makes every step pending on a store that has never been marked.
        return migrationSharedPrefs.getBoolean(PREF_KEY_common_prefs_migration103, true);
    }

    public boolean shouldPerformDatabaseMigration103() {
        return migrationSharedPrefs.getBoolean(PREF_KEY_database_migration103, true);
    }

    public boolean shouldPerformFileMigration103() {
        return migrationSharedPrefs.getBoolean(PREF_KEY_file_migration103, true);
    }

    public boolean shouldPerformFileMigration115() {
        return migrationSharedPrefs.getBoolean(PREF_KEY_file_migration115, true);
    }

    public boolean shouldPerformVersion6Update() {
        return migrationSharedPrefs.getBoolean(PREF_KEY_performVersion6Updates, true);
    }
}
