package net.daltafen.android.fenmevio;

import android.app.Application;

/**
 * The application class the manifest names. App Startup's initializers do the setup; this class
 * only keeps the running instance for callers that need an application context.
 */
public class FenmevioApplication extends Application {
    private static FenmevioApplication instance;

    public static FenmevioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
