/*
 * Entry points that build a PreferenceDataStoreDelegate. One takes every argument and null-checks
 * the required ones; the other first swaps chosen arguments for defaults according to a bit mask.
 */
package app.preferences;

import android.content.Context;

import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.properties.ReadOnlyProperty;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PreferenceDataStoreDelegateKt {

    @NotNull
    public static final ReadOnlyProperty preferencesDataStore(
        @NotNull String name,
        @Nullable ReplaceFileCorruptionHandler corruptionHandler,
        @NotNull Function1 produceMigrations,
        @NotNull CoroutineScope scope
    ) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(produceMigrations, "produceMigrations");
        Intrinsics.checkNotNullParameter(scope, "scope");
        return new PreferenceDataStoreDelegate(name, corruptionHandler, produceMigrations, scope);
    }

    // replaces every argument whose bit is set in the mask with its default value
    public static ReadOnlyProperty preferencesDataStore$default(
        String aName, ReplaceFileCorruptionHandler corruptionHandler, Function1 produceMigrations,
        CoroutineScope scope, int mask, Object marker
    ) {

        // Bit 2 drops the corruption handler, bit 4 installs the empty migrations factory and bit
        // 8 creates a fresh IO scope; a mask of 12 keeps the given handler but replaces migrations
        // and scope. The name is passed through unchanged, and marker is never read.
        if ((mask & 2) != 0) {
            corruptionHandler = null;
        }

        if ((mask & 4) != 0) {
            produceMigrations = EmptyMigrationsFactory.INSTANCE;
        }

        if ((mask & 8) != 0) {
            // The supervisor job keeps one failed child coroutine from cancelling the rest of the
            // scope, and the IO dispatcher runs file work off the main thread.
            scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(
                SupervisorKt.SupervisorJob((Job) null)
            ));
        }

        return preferencesDataStore(aName, corruptionHandler, produceMigrations, scope);
    }

    // Creates a no-op migrations factory to reproduce default behavior if the delegate is used
    // without specifying migrations.
    static final class EmptyMigrationsFactory extends Lambda implements Function1 {

        /**
         * The factory holds no state, so one shared instance serves every delegate.
         */
        public static final EmptyMigrationsFactory INSTANCE = new EmptyMigrationsFactory();

        EmptyMigrationsFactory() {
            super(1);
        }

        /**
         * Ignores the context beyond its null check and returns an empty list, so the store starts
         * with no migrations.
         */
        public final List createMigrations(Context context) {
            Intrinsics.checkNotNullParameter(context, "");
            return CollectionsKt.emptyList();
        }

        @Override
        public Object invoke(Object arg) {
            // Casts the argument to Context, so a non-Context argument throws ClassCastException.
            return createMigrations((Context) arg);
        }

    }

}
