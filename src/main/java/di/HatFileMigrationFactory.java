/*
 * Dagger factory for the Migration made by MigrationModule.provideHatFileMigration, which builds a
 * MigrationVersion6Updates. Its inputs are a Context, SharedPreferences, CommonPrefs and
 * HatFileManager, each taken from its own provider.
 */
package di;

import android.content.Context;
import android.content.SharedPreferences;
import net.daltafen.android.fenmevio.data.manager.HatFileManager;
import net.daltafen.android.fenmevio.data.migration.Migration;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class HatFileMigrationFactory implements Factory<Migration> {
  private final MigrationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<CommonPrefs> commonPrefsProvider;

  /**
   * The only file manager this migration receives; it gets no FenmevioFileManager or
   * ReciterSoundFileManager.
   */
  private final Provider<HatFileManager> hatFileManagerProvider;

  public HatFileMigrationFactory(MigrationModule module, Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<CommonPrefs> commonPrefsProvider, Provider<HatFileManager> hatFileManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.commonPrefsProvider = commonPrefsProvider;
    this.hatFileManagerProvider = hatFileManagerProvider;
  }

  @Override
  public Migration get() {
    // All four providers are asked on every get(), and the module wraps the SharedPreferences in a
    // fresh MigrationPrefs, so each call returns a new migration.
    return proxyProvideHatFileMigration(module, contextProvider.get(), sharedPreferencesProvider.get(), commonPrefsProvider.get(), hatFileManagerProvider.get());
  }

  public static HatFileMigrationFactory create(MigrationModule module, Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<CommonPrefs> commonPrefsProvider, Provider<HatFileManager> hatFileManagerProvider) {
    return new HatFileMigrationFactory(module, contextProvider, sharedPreferencesProvider, commonPrefsProvider, hatFileManagerProvider);
  }

  public static Migration proxyProvideHatFileMigration(MigrationModule instance, Context context, SharedPreferences sharedPreferences, CommonPrefs commonPrefs, HatFileManager hatFileManager) {
    // A null from the module method is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideHatFileMigration(context, sharedPreferences, commonPrefs, hatFileManager));
  }
}
