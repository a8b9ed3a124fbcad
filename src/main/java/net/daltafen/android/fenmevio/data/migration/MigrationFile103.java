/*
 * doMigration builds the old folder paths under external files storage and passes each, with the
 * target from its file manager, to FileUtils.moveFileOrDirectory. It then marks the step done in
 * MigrationPrefs. With order 1 it runs before the database and preference steps, and its start and
 * end messages come from string resources.
 */
package net.daltafen.android.fenmevio.data.migration;

import android.content.Context;

import java.io.File;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.manager.HatFileManager;
import net.daltafen.android.fenmevio.data.manager.FenmevioFileManager;
import net.daltafen.android.fenmevio.data.manager.ReciterSoundFileManager;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.prefs.MigrationPrefs;
import net.daltafen.android.fenmevio.utils.FileUtils;

/**
 * Moves the old Hat, Fenmevio and tempDir folders in external files storage to the directories given
 * by the file managers.
 */
public class MigrationFile103 extends Migration {
    private final FenmevioFileManager fenmevioFileManager;
    private final HatFileManager hatFileManager;
    private final ReciterSoundFileManager soundFileManager;

    public MigrationFile103(Context context, MigrationPrefs migrationPrefs, CommonPrefs commonPrefs, FenmevioFileManager fenmevioFileManager, HatFileManager hatFileManager, ReciterSoundFileManager soundFileManager) {
        super(context, migrationPrefs, commonPrefs);
        this.fenmevioFileManager = fenmevioFileManager;
        this.hatFileManager = hatFileManager;
        this.soundFileManager = soundFileManager;
    }

    @Override
    public boolean doMigration() {
        // All three old paths hang off getExternalFilesDir(null), and each move is a separate
        // call.
        File oldHatRootDirectory = new File(this.context.getExternalFilesDir(null), "Hat");
        File oldReaderRootSoundDirectory = new File(this.context.getExternalFilesDir(null),
                "Fenmevio");
        File oldTempDirectory = new File(this.context.getExternalFilesDir(null), "tempDir");

        FileUtils.moveFileOrDirectory(oldHatRootDirectory, this.hatFileManager.getHatRootDirectory());
        FileUtils.moveFileOrDirectory(oldReaderRootSoundDirectory,
                this.soundFileManager.getReciterSoundRootDirectory());
        FileUtils.moveFileOrDirectory(oldTempDirectory, this.fenmevioFileManager.getTempDirectory());

        // Reached only when none of the moves throws. A thrown exception goes to
        // DataMigrationManager, which emits false and leaves this flag unset.
        this.migrationPrefs.markFileMigration103Performed();
        return true;
    }

    @Override
    public int getMigrationOrder() {
        // Order 1 puts this step after MigrationVersion6Updates (order 0) and before
        // MigrationDatabase103 (order 2).
        return 1;
    }

    @Override
    public String getMigrationStartMessage() {
        return context.getString(R.string.message_file_upgrade_start);
    }

    @Override
    public String getMigrationEndMessage() {
        return context.getString(R.string.message_file_upgrade_end);
    }

    @Override
    public boolean shouldDoMigration() {
        return this.migrationPrefs.shouldPerformFileMigration103();
    }
}
