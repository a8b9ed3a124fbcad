package app.storage;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public abstract class DataStoreFiles {

    // Resolves a file under the app's "datastore/" directory in its files dir.
    public static final File dataStoreFile(Context context, String fileName) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        // Uses the application context's files dir, so any context yields one path; "a.pb" becomes
        // <filesDir>/datastore/a.pb.
        return new File(context.getApplicationContext().getFilesDir(), Intrinsics.stringPlus("datastore/", fileName));
    }
}
