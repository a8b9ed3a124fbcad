package app.preferences;

import android.content.Context;

import d3.l_2;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public abstract class PreferencesFileKt {

    @NotNull
    public static final File preferencesFile(@NotNull Context context, @NotNull String name) {
        l_2.f(context, "<this>");
        l_2.f(name, "name");
        return H.a_2.a(context, l_2.m(name, ".preferences_pb"));
    }

}
