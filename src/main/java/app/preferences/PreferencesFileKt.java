/*
 * Maps a preferences store name to its file: "settings" becomes "settings.preferences_pb",
 * resolved by DataStoreFiles.dataStoreFile against the given context.
 */
package app.preferences;

import android.content.Context;

import app.storage.DataStoreFiles;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public abstract class PreferencesFileKt {

    @NotNull
    public static final File preferencesFile(@NotNull Context context, @NotNull String name) {
        // The "<this>" label names the context receiver in the exception message if it is null.
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(name, "name");
        return DataStoreFiles.dataStoreFile(context, Intrinsics.stringPlus(name, ".preferences_pb"));
    }

}
