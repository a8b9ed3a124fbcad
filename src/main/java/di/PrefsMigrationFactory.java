/*
 * Dagger factory for the Migration made by MigrationModule.providePrefsMigration, a
 * MigrationCommonPrefs103. It takes a Context, SharedPreferences and CommonPrefs from three
 * providers and needs no database or file manager.
 */
package di;

import android.content.Context;
import android.content.SharedPreferences;
import net.daltafen.android.fenmevio.data.migration.Migration;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PrefsMigrationFactory implements Factory<Migration> {
  private final MigrationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<CommonPrefs> commonPrefsProvider;

  /**
   * Only stores the module and providers; no value is fetched before get().
   */
  public PrefsMigrationFactory(MigrationModule module, Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<CommonPrefs> commonPrefsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.commonPrefsProvider = commonPrefsProvider;
  }

  @Override
  public Migration get() {
    // Each call asks all three providers and the module again, so every get() yields a new
    // migration with its own MigrationPrefs.
    return proxyProvidePrefsMigration(module, contextProvider.get(), sharedPreferencesProvider.get(), commonPrefsProvider.get());
  }

  public static PrefsMigrationFactory create(MigrationModule module, Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<CommonPrefs> commonPrefsProvider) {
    return new PrefsMigrationFactory(module, contextProvider, sharedPreferencesProvider, commonPrefsProvider);
  }

  public static Migration proxyProvidePrefsMigration(MigrationModule instance, Context context, SharedPreferences sharedPreferences, CommonPrefs commonPrefs) {
    // Throws a NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.providePrefsMigration(context, sharedPreferences, commonPrefs));
  }
}
