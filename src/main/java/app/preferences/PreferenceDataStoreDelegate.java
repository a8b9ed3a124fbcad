/*
 * Property delegate that lazily builds one preferences DataStore and returns that same instance on
 * every later read. The first getDataStore call takes the application context from the receiver
 * and runs the migrations factory with it. It then asks PreferenceDataStoreFactory for a store
 * whose file comes from PreferencesFileProvider, namely the name plus ".preferences_pb". Later
 * reads go through the volatile cache without locking.
 */
package app.preferences;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler;
import androidx.datastore.preferences.core.PreferenceDataStoreFactory;

import java.io.File;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;
import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PreferenceDataStoreDelegate implements ReadOnlyProperty {

    @NotNull
    private final String name;
    @Nullable
    private final ReplaceFileCorruptionHandler corruptionHandler;

    @NotNull
    private final Function1 produceMigrations;
    @NotNull
    private final CoroutineScope scope;

    @NotNull
    private final Object lock;

    /**
     * Written once under the lock; volatile makes the written reference visible to the unlocked
     * fast path.
     */
    @Nullable
    private volatile DataStore cachedDataStore;

    public PreferenceDataStoreDelegate(
        @NotNull String name,
        @Nullable ReplaceFileCorruptionHandler corruptionHandler,
        @NotNull Function1 produceMigrations,
        @NotNull CoroutineScope scope) {

        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(produceMigrations, "produceMigrations");
        Intrinsics.checkNotNullParameter(scope, "scope");
        this.name = name;
        this.corruptionHandler = corruptionHandler;
        this.produceMigrations = produceMigrations;
        this.scope = scope;

        lock = new Object();

    }

    @Override
    public Object getValue(Object thisRef, KProperty property) {
        // The receiver must be a Context; any other type throws ClassCastException.
        return getDataStore((Context) thisRef, property);
    }

    /**
     * After the first call, the context and property arguments are ignored beyond their null
     * checks, so every receiver shares one store.
     */
    public DataStore getDataStore(@NotNull final Context thisRef, @NotNull KProperty property) {
        Intrinsics.checkNotNullParameter(thisRef, "thisRef");
        Intrinsics.checkNotNullParameter(property, "property");

        DataStore store = cachedDataStore;
        if (store != null)
            // Already in cache, return
            return store;

        synchronized (lock) {

            // Rechecked inside the lock because another thread may have created the store between
            // the first read and acquiring the lock; without it a second store could be created.
            if (cachedDataStore == null) {
                Context applicationContext = thisRef.getApplicationContext();
                PreferenceDataStoreFactory creator = PreferenceDataStoreFactory.INSTANCE;
                ReplaceFileCorruptionHandler handler = corruptionHandler;
                // Migrations are produced only once, at creation, from the application context.
                List migrations = (List) produceMigrations.invoke(applicationContext);

                cachedDataStore = creator.create(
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

    /**
     * Zero-argument function that the factory calls to locate the backing file, resolved from the
     * delegate's name when invoked.
     */
    static final class PreferencesFileProvider extends Lambda implements Function0 {

        final PreferenceDataStoreDelegate delegate;
        final Context context;

        PreferencesFileProvider(Context context, PreferenceDataStoreDelegate delegate) {
            super(0);
            this.context = context;
            this.delegate = delegate;
        }

        @NotNull
        @Override
        public final File invoke() {
            Context applicationContext = context;
            Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
            return PreferencesFileKt.preferencesFile(applicationContext, getName(delegate));
        }

    }

    /**
     * Static accessor that lets the nested provider read the private name.
     */
    public static final String getName(PreferenceDataStoreDelegate ref) {
        return ref.name;
    }

}
