package app.preferences;

import android.content.Context;

import c3.l_2;

import m3.I_2;
import m3.J_2;
import m3.M0_2;
import m3.Y_2;

import R2.n_2;

import d3.m_2;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PreferenceDataStoreDelegateKt {

    @NotNull
    public static final e3.a_2 preferencesDataStore(
        @NotNull String name,
        @Nullable J.b_2 corruptionHandler,
        @NotNull l_2 produceMigrations,
        @NotNull I_2 scope
    ) {
        d3.l_2.f(name, "name");
        d3.l_2.f(produceMigrations, "produceMigrations");
        d3.l_2.f(scope, "scope");
        return new PreferenceDataStoreDelegate(name, corruptionHandler, produceMigrations, scope);
    }

    // replaces every argument whose bit is set in the mask with its default value
    public static e3.a_2 preferencesDataStore$default(
        String aName, J.b_2 corruptionHandler, l_2 produceMigrations,
        I_2 scope, int mask, Object marker
    ) {

        if ((mask & 2) != 0) {
            corruptionHandler = null;
        }

        if ((mask & 4) != 0) {
            produceMigrations = EmptyMigrationsFactory.INSTANCE;
        }

        if ((mask & 8) != 0) {
            scope = J_2.a(Y_2.b().b0(
                M0_2.b(null, 1, null)
            ));
        }

        return preferencesDataStore(aName, corruptionHandler, produceMigrations, scope);
    }

    // Creates a no-op migrations factory to reproduce default behavior if the delegate is used
    // without specifying migrations.
    static final class EmptyMigrationsFactory extends m_2 implements l_2 {

        public static final EmptyMigrationsFactory INSTANCE = new EmptyMigrationsFactory();

        EmptyMigrationsFactory() {
            super(1);
        }

        public final List createMigrations(Context context) {
            d3.l_2.f(context, "");
            return n_2.h();
        }

        @Override
        public Object m(Object arg) {
            return createMigrations((Context) arg);
        }

    }

}
