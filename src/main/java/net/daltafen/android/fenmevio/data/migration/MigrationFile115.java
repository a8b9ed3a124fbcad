/*
 * Unpacks the cursor zip of the currently selected reciter into that reciter's cursor directory,
 * deletes the zip, then marks the step done. Paths come from ReciterCursorFileManager and the
 * reciter comes from CommonPrefs, so only the current reciter is handled.
 */
package net.daltafen.android.fenmevio.data.migration;

import logging.AppLogger;

import android.content.Context;

import java.io.File;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.manager.ReciterCursorFileManager;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.prefs.MigrationPrefs;
import net.daltafen.android.fenmevio.model.ReciterType;
import net.daltafen.android.fenmevio.utils.FileUtils;

public class MigrationFile115 extends Migration {
    private final ReciterCursorFileManager fileManager;

    public MigrationFile115(Context context, MigrationPrefs migrationPrefs, CommonPrefs commonPrefs, ReciterCursorFileManager fileManager) {
        super(context, migrationPrefs, commonPrefs);
        this.fileManager = fileManager;
    }

    @Override
    public boolean doMigration() throws CloneNotSupportedException {
        AppLogger.debug("MigrationFile115 doMigration");
        ReciterType reciter = this.commonPrefs.getCurrentReciterType();
        AppLogger.debug("MigrationFile115 doMigration migrating %s", reciter.readerName);

        // When there is no zip, nothing is unpacked and the step is still marked done.
        File zipFile = this.fileManager.getReciterCursorZipFile(reciter);
        if (zipFile.exists()) {
            AppLogger.debug("MigrationFile115 doMigration unzipping started %s", reciter.readerName);
            // The target directory is created first so that the unzip has a folder to write into.
            this.fileManager.getReciterCursorFileDirectory(reciter).mkdirs();
            FileUtils.unzipFileToDirectory(zipFile, this.fileManager.getReciterCursorFileDirectory(reciter));
            AppLogger.debug("MigrationFile115 doMigration unzipping completed %s", reciter.readerName);
            // Deleted only after unzipFileToDirectory returns; if that throws, the zip stays and
            // the flag is not set.
            zipFile.delete();
        }

        this.migrationPrefs.markFileMigration115Performed();
        return true;
    }

    @Override
    public int getMigrationOrder() {
        // Highest order among these steps, so it runs last.
        return 4;
    }

    @Override
    public String getMigrationStartMessage() {
        // Uses the same start and end messages as MigrationFile103.
        return context.getString(R.string.message_file_upgrade_start);
    }

    @Override
    public String getMigrationEndMessage() {
        return context.getString(R.string.message_file_upgrade_end);
    }

    @Override
    public boolean shouldDoMigration() {
        return this.migrationPrefs.shouldPerformFileMigration115();
    }
}
