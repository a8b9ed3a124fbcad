package net.daltafen.android.fenmevio;

import android.app.Application;

/**
 * The application class the manifest names. App Startup's initializers do the setup; this class
 * keeps the running instance for callers that need an application context, and the settings object
 * that the older screens read.
 */
public class FenmevioApplication extends Application {
    private static FenmevioApplication application;

    public static FenmevioSettings settings;

    public static FenmevioApplication getInstance() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        settings = new FenmevioSettings(this);
    }
}
