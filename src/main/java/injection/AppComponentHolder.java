package injection;

import app.di.ContextModule;

import net.daltafen.android.fenmevio.FenmevioApplication;

/**
 * Holds the one component of the running process. DaggerInitializer builds it at startup;
 * getComponent returns it.
 */
public final class AppComponentHolder {
    private static AppComponentHolder instance;

    private final AppComponent component;

    private AppComponentHolder(AppComponent component) {
        this.component = component;
    }

    public static void init(FenmevioApplication app) {
        instance = new AppComponentHolder(AppComponents.builder().contextModule(new ContextModule(app)).build());
    }

    public static AppComponent getComponent() {
        return instance.component;
    }
}
