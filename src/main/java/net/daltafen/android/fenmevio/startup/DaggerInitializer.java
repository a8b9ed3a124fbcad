/*
 * Builds the app's injection component during androidx.startup by passing the FenmevioApplication
 * to AppComponentHolder.init. DatabaseFileInitializer is listed as its dependency, so the database
 * files are moved before the component exists. FileSystemInitializer and WorkerInitializer list
 * this class as their dependency, so the component is ready before they use it.
 */
package net.daltafen.android.fenmevio.startup;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import java.util.Collections;
import java.util.List;

import injection.AppComponentHolder;

import net.daltafen.android.fenmevio.FenmevioApplication;

public class DaggerInitializer implements Initializer<Void> {

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.singletonList(DatabaseFileInitializer.class);
    }

    @Override
    public Void create(@NonNull Context context) {
        // The application class must be FenmevioApplication, or this cast throws a
        // ClassCastException.
        FenmevioApplication app = (FenmevioApplication) context.getApplicationContext();
        AppComponentHolder.init(app);
        return null;
    }
}
