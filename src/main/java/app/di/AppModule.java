package app.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

/**
 * The app's preferences. Both providers open the preferences file of the older version, so the
 * data migrations find its keys there.
 */
public class AppModule {
    private static final String PREFS_FILE_SUFFIX = "_preferences";

    public CommonPrefs provideCommonPrefs(Context context) {
        return new CommonPrefs(provideSharedPreferences(context), new Gson());
    }

    public SharedPreferences provideSharedPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + PREFS_FILE_SUFFIX, Context.MODE_PRIVATE);
    }
}
