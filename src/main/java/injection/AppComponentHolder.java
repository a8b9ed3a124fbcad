package injection;

import app.di.ContextModule;

import net.daltafen.android.fenmevio.FenmevioApplication;

/**
 * Holds the one component of the running process. DaggerInitializer builds it at startup; every
 * accessor below returns that same component.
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

    public static AppComponentHolder getInstance() {
        return instance;
    }

    public static AppComponentHolder instance() {
        return instance;
    }

    public static AppComponentHolder get() {
        return instance;
    }

    public static AppComponent getComponent() {
        return instance.component;
    }

    public AppComponent getAppComponent() {
        return component;
    }

    public AppComponent getApplicationComponent() {
        return component;
    }

    public AppComponent getInjector() {
        return component;
    }

    public AppComponent injector() {
        return component;
    }
}
