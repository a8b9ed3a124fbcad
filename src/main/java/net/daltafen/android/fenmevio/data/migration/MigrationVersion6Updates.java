/*
 * Deletes four obsolete .dat files from the folder of the selected Hat type under the Hat root,
 * then marks the update done. Every exception is caught inside doMigration, so the step never
 * fails as far as DataMigrationManager can tell.
 */
package net.daltafen.android.fenmevio.data.migration;

import android.content.Context;

import java.io.File;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.manager.HatFileManager;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.prefs.MigrationPrefs;

public class MigrationVersion6Updates extends Migration {
    private final HatFileManager hatFileManager;

    public MigrationVersion6Updates(Context context, MigrationPrefs migrationPrefs, CommonPrefs commonPrefs, HatFileManager hatFileManager) {
        super(context, migrationPrefs, commonPrefs);
        this.hatFileManager = hatFileManager;
    }

    @Override
    public boolean doMigration() {
        try {
            // The folder is the Hat root plus the directory name of the hat type selected in
            // CommonPrefs.
            String hatFolderPath = (new File(this.hatFileManager.getHatRootDirectory(),
                    this.commonPrefs.getSelectedHatType().getDirectoryName())).getAbsolutePath();

            String[] namesOfObsoleteFiles = new String[]{"21.dat", "111.dat", "302.dat", "304.dat"};

            for (String fileName: namesOfObsoleteFiles) {
                File file = new File(hatFolderPath, fileName);
                // Files that are already gone are skipped.
                if (file.exists()) {
                    file.delete();
                }
            }

            // Skipped when a step above throws, so the update stays pending for the next check.
            this.migrationPrefs.markVersion6UpdatePerformed();
        } catch (Exception e) {
        }
        // DataMigrationManager does not read this value, and it emits true for this step.
        return false;
    }

    @Override
    public int getMigrationOrder() {
        // Order 0 makes this the first of these steps to run.
        return 0;
    }

    @Override
    public String getMigrationStartMessage() {
        return context.getString(R.string.message_update_upgrade_start);
    }

    @Override
    public String getMigrationEndMessage() {
        return context.getString(R.string.message_update_upgrade_end);
    }

    @Override
    public boolean shouldDoMigration() {
        return this.migrationPrefs.shouldPerformVersion6Update();
    }
}
