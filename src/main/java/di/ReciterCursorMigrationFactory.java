/*
 * Dagger factory for the Migration made by MigrationModule.provideReciterCursorMigration, which is
 * a MigrationFile115. Its inputs are a Context, SharedPreferences, CommonPrefs and a
 * ReciterCursorFileManager, each taken from its own provider and passed to the module in that
 * order.
 */
package di;

import android.content.Context;
import android.content.SharedPreferences;
import net.daltafen.android.fenmevio.data.manager.ReciterCursorFileManager;
import net.daltafen.android.fenmevio.data.migration.Migration;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ReciterCursorMigrationFactory implements Factory<Migration> {
  private final MigrationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<CommonPrefs> commonPrefsProvider;

  /**
   * The file manager this migration works with; it is fetched only when get() runs.
   */
  private final Provider<ReciterCursorFileManager> fileManagerProvider;

  public ReciterCursorMigrationFactory(MigrationModule module, Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<CommonPrefs> commonPrefsProvider, Provider<ReciterCursorFileManager> fileManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.commonPrefsProvider = commonPrefsProvider;
    this.fileManagerProvider = fileManagerProvider;
  }

  @Override
  public Migration get() {
    // Each get() asks all four providers again, and the module wraps the SharedPreferences in a
    // new MigrationPrefs, so repeated calls give separate migration objects.
    return proxyProvideReciterCursorMigration(module, contextProvider.get(), sharedPreferencesProvider.get(), commonPrefsProvider.get(), fileManagerProvider.get());
  }

  /**
   * Static shortcut for the constructor with the same five arguments.
   */
  public static ReciterCursorMigrationFactory create(MigrationModule module, Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<CommonPrefs> commonPrefsProvider, Provider<ReciterCursorFileManager> fileManagerProvider) {
    return new ReciterCursorMigrationFactory(module, contextProvider, sharedPreferencesProvider, commonPrefsProvider, fileManagerProvider);
  }

  public static Migration proxyProvideReciterCursorMigration(MigrationModule instance, Context context, SharedPreferences sharedPreferences, CommonPrefs commonPrefs, ReciterCursorFileManager fileManager) {
    // A null result from the module method is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideReciterCursorMigration(context, sharedPreferences, commonPrefs, fileManager));
  }
}
