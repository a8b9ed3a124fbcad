package injection;

import app.di.ContextModule;

import net.daltafen.android.fenmevio.FenmevioApplication;

/**
 * Holds the one component of the running process. DaggerInitializer builds it at startup; every
 * accessor below returns that same component.
 */
public final class AppComponent2 {
    private static AppComponent2 instance;

    private final AppComponent component;

    private AppComponent2(AppComponent component) {
        this.component = component;
    }

    public static void init(FenmevioApplication app) {
        instance = new AppComponent2(AppComponents.builder().mainModule(new ContextModule(app)).build());
    }

    public static AppComponent2 getInstance() {
        return instance;
    }

    public static AppComponent2 instance() {
        return instance;
    }

    public static AppComponent2 get() {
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
