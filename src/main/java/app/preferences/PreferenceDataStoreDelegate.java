package app.preferences;

import android.content.Context;

import c3.l_2;

import d3.m_2;

import java.io.File;
import java.util.List;

import m3.I_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PreferenceDataStoreDelegate implements e3.a_2 {

    @NotNull
    private final String name;
    @Nullable
    private final J.b_2 corruptionHandler;

    @NotNull
    private final l_2 produceMigrations;
    @NotNull
    private final I_2 scope;

    @NotNull
    private final Object lock;

    @Nullable
    private volatile I.e_2 cachedDataStore;

    public PreferenceDataStoreDelegate(
        @NotNull String name,
        @Nullable J.b_2 corruptionHandler,
        @NotNull l_2 produceMigrations,
        @NotNull I_2 scope) {

        d3.l_2.f(name, "name");
        d3.l_2.f(produceMigrations, "produceMigrations");
        d3.l_2.f(scope, "scope");
        this.name = name;
        this.corruptionHandler = corruptionHandler;
        this.produceMigrations = produceMigrations;
        this.scope = scope;

        lock = new Object();

    }

    @Override
    public Object a(Object thisRef, i3.g_2 property) {
        return getDataStore((Context) thisRef, property);
    }

    public I.e_2 getDataStore(@NotNull final Context thisRef, @NotNull i3.g_2 property) {
        d3.l_2.f(thisRef, "thisRef");
        d3.l_2.f(property, "property");

        I.e_2 store = cachedDataStore;
        if (store != null)
            // Already in cache, return
            return store;

        synchronized (lock) {

            if (cachedDataStore == null) {
                Context applicationContext = thisRef.getApplicationContext();
                L.c_2 creator = L.c_2.a;
                J.b_2 handler = corruptionHandler;
                List migrations = (List) produceMigrations.m(applicationContext);

                cachedDataStore = creator.a(
                    handler,
                    migrations,
                    scope,
                    new PreferencesFileProvider(applicationContext, this)
                );
            }

            //noinspection ConstantConditions
            return cachedDataStore;

        }
    }

    static final class PreferencesFileProvider extends m_2 implements c3.a_2 {

        final PreferenceDataStoreDelegate delegate;
        final Context context;

        PreferencesFileProvider(Context context, PreferenceDataStoreDelegate delegate) {
            super(0);
            this.context = context;
            this.delegate = delegate;
        }

        @NotNull
        @Override
        public final File b() {
            Context applicationContext = context;
            d3.l_2.e(applicationContext, "applicationContext");
            return PreferencesFileKt.preferencesFile(applicationContext, getName(delegate));
        }

    }

    public static final String getName(PreferenceDataStoreDelegate ref) {
        return ref.name;
    }

}
