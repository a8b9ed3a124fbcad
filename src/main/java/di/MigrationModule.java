/*
 * Builds the app's data migration objects and the manager over them. Each provide method wraps the
 * SharedPreferences in a new MigrationPrefs and passes it, with the Context and CommonPrefs, to
 * one migration class, adding the database or file managers that class works on.
 * provideDataMigrationManager takes a set of Migration objects and hands it to a new
 * DataMigrationManager. The module keeps no state, so every call returns new objects.
 */
package di;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

import net.daltafen.android.fenmevio.data.database.FenmevioDatabase;
import net.daltafen.android.fenmevio.data.manager.FenmevioFileManager;
import net.daltafen.android.fenmevio.data.manager.HatFileManager;
import net.daltafen.android.fenmevio.data.manager.ReciterCursorFileManager;
import net.daltafen.android.fenmevio.data.manager.ReciterSoundFileManager;
import net.daltafen.android.fenmevio.data.migration.DataMigrationManager;
import net.daltafen.android.fenmevio.data.migration.Migration;
import net.daltafen.android.fenmevio.data.migration.MigrationCommonPrefs103;
import net.daltafen.android.fenmevio.data.migration.MigrationDatabase103;
import net.daltafen.android.fenmevio.data.migration.MigrationFile103;
import net.daltafen.android.fenmevio.data.migration.MigrationFile115;
import net.daltafen.android.fenmevio.data.migration.MigrationVersion6Updates;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.prefs.MigrationPrefs;

/**
 * The data migrations, each with its run-once flags kept in the given SharedPreferences, and the
 * manager that runs them.
 */
public class MigrationModule {

    /**
     * The migration built here is a MigrationVersion6Updates; its only input beyond the shared
     * three is the HatFileManager.
     */
    public Migration provideHatFileMigration(Context context, SharedPreferences sharedPreferences,
                                             CommonPrefs commonPrefs, HatFileManager hatFileManager) {
        return new MigrationVersion6Updates(context, new MigrationPrefs(sharedPreferences), commonPrefs, hatFileManager);
    }

    /**
     * Takes three file managers, more than any other method here, and builds a MigrationFile103.
     */
    public Migration provideFileMigration(Context context, SharedPreferences sharedPreferences, CommonPrefs commonPrefs,
                                          FenmevioFileManager fileManager, HatFileManager hatFileManager,
                                          ReciterSoundFileManager reciterSoundFileManager) {
        return new MigrationFile103(context, new MigrationPrefs(sharedPreferences), commonPrefs, fileManager,
                hatFileManager, reciterSoundFileManager);
    }

    /**
     * Builds a MigrationDatabase103 that gets the database alongside the shared inputs.
     */
    public Migration provideDatabaseMigration(Context context, SharedPreferences sharedPreferences,
                                              CommonPrefs commonPrefs, FenmevioDatabase database) {
        return new MigrationDatabase103(context, new MigrationPrefs(sharedPreferences), commonPrefs, database);
    }

    /**
     * Needs no database or file manager, only the Context, MigrationPrefs and CommonPrefs.
     */
    public Migration providePrefsMigration(Context context, SharedPreferences sharedPreferences, CommonPrefs commonPrefs) {
        return new MigrationCommonPrefs103(context, new MigrationPrefs(sharedPreferences), commonPrefs);
    }

    /**
     * Builds a MigrationFile115 whose only extra input is the ReciterCursorFileManager.
     */
    public Migration provideReciterCursorMigration(Context context, SharedPreferences sharedPreferences,
                                                   CommonPrefs commonPrefs, ReciterCursorFileManager fileManager) {
        return new MigrationFile115(context, new MigrationPrefs(sharedPreferences), commonPrefs, fileManager);
    }

    /**
     * The set is passed as given; which migrations it holds is decided by whoever supplies it, not
     * by this module.
     */
    public DataMigrationManager provideDataMigrationManager(Set<Migration> migrations) {
        return new DataMigrationManager(migrations);
    }
}
