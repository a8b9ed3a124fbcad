package net.daltafen.android.fenmevio.startup;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import java.io.File;
import java.util.Collections;
import java.util.List;

import net.daltafen.android.fenmevio.utils.FileUtils;

/**
 * Moves the two database files from their old "db" folders to the path Android uses for databases.
 * This runs on every start and does nothing once the files are gone from both old folders.
 */
public class DatabaseFileInitializer implements Initializer<Void> {

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }

    @Override
    public Void create(@NonNull Context context) {
        // Without shared storage there is no external folder; the internal one is looked at instead.
        File externalDir = context.getExternalFilesDir(null);
        File oldDbDir = new File(externalDir != null ? externalDir : context.getFilesDir(), "db");
        File legacyDbDir = new File(context.getFilesDir().getAbsolutePath(), "db");
        // Each name is handled on its own, so one file can be moved while the other is missing.
        for (String name : new String[]{"fenmevio.sqlite", "fenmevio.2.sqlite"}) {
            File legacyFile = new File(oldDbDir, name);
            // The external copy takes precedence. If both folders hold the file, only the external
            // one is moved and the internal copy is left in place.
            if (legacyFile.exists()) {
                // use the file found in the external db directory
            } else {
                // fall back to the internal db directory
                legacyFile = new File(legacyDbDir, name);
                if (!legacyFile.exists()) {
                    // no file to migrate
                    continue;
                }
            }
            File newFile = context.getDatabasePath(name);
            // After a successful move the source no longer exists, so later starts skip this name.
            FileUtils.moveFileOrDirectory(legacyFile, newFile);
        }
        return null;
    }
}
