/*
 * Dagger factory for the Migration from MigrationModule.provideFileMigration, which is a
 * MigrationFile103. It collects six inputs from six providers: Context, SharedPreferences,
 * CommonPrefs, FenmevioFileManager, HatFileManager and ReciterSoundFileManager. It passes them on
 * in the order of the module method's parameters.
 */
package di;

import android.content.Context;
import android.content.SharedPreferences;
import net.daltafen.android.fenmevio.data.manager.FenmevioFileManager;
import net.daltafen.android.fenmevio.data.manager.HatFileManager;
import net.daltafen.android.fenmevio.data.manager.ReciterSoundFileManager;
import net.daltafen.android.fenmevio.data.migration.Migration;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FileMigrationFactory implements Factory<Migration> {
  private final MigrationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<CommonPrefs> commonPrefsProvider;

  /**
   * Three file managers are held: the FenmevioFileManager here plus the HatFileManager and
   * ReciterSoundFileManager below, all forwarded unchanged to the migration.
   */
  private final Provider<FenmevioFileManager> fileManagerProvider;

  private final Provider<HatFileManager> hatFileManagerProvider;

  private final Provider<ReciterSoundFileManager> reciterSoundFileManagerProvider;

  /**
   * Only stores the module and providers; nothing is fetched from a provider until get() runs.
   */
  public FileMigrationFactory(MigrationModule module, Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<CommonPrefs> commonPrefsProvider, Provider<FenmevioFileManager> fileManagerProvider, Provider<HatFileManager> hatFileManagerProvider, Provider<ReciterSoundFileManager> reciterSoundFileManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.commonPrefsProvider = commonPrefsProvider;
    this.fileManagerProvider = fileManagerProvider;
    this.hatFileManagerProvider = hatFileManagerProvider;
    this.reciterSoundFileManagerProvider = reciterSoundFileManagerProvider;
  }

  @Override
  public Migration get() {
    // Each get() asks all six providers again, so the migration gets whatever the providers hand
    // out at that moment, and the module builds a new MigrationFile103 with its own MigrationPrefs
    // each time.
    return proxyProvideFileMigration(module, contextProvider.get(), sharedPreferencesProvider.get(), commonPrefsProvider.get(), fileManagerProvider.get(), hatFileManagerProvider.get(), reciterSoundFileManagerProvider.get());
  }

  /**
   * Static shortcut for the constructor with the same seven arguments.
   */
  public static FileMigrationFactory create(MigrationModule module, Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<CommonPrefs> commonPrefsProvider, Provider<FenmevioFileManager> fileManagerProvider, Provider<HatFileManager> hatFileManagerProvider, Provider<ReciterSoundFileManager> reciterSoundFileManagerProvider) {
    return new FileMigrationFactory(module, contextProvider, sharedPreferencesProvider, commonPrefsProvider, fileManagerProvider, hatFileManagerProvider, reciterSoundFileManagerProvider);
  }

  public static Migration proxyProvideFileMigration(MigrationModule instance, Context context, SharedPreferences sharedPreferences, CommonPrefs commonPrefs, FenmevioFileManager fileManager, HatFileManager hatFileManager, ReciterSoundFileManager reciterSoundFileManager) {
    // A null result from the module method is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideFileMigration(context, sharedPreferences, commonPrefs, fileManager, hatFileManager, reciterSoundFileManager));
  }
}
