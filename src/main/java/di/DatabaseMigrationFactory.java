/*
 * Dagger factory for the Migration made by MigrationModule.provideDatabaseMigration, which is a
 * MigrationDatabase103 built from a Context, SharedPreferences, CommonPrefs and FenmevioDatabase.
 * Each of those comes from its own provider, and get() passes them to the module in that order.
 */
package di;

import android.content.Context;
import android.content.SharedPreferences;
import net.daltafen.android.fenmevio.data.database.FenmevioDatabase;
import net.daltafen.android.fenmevio.data.migration.Migration;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DatabaseMigrationFactory implements Factory<Migration> {
  private final MigrationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<CommonPrefs> commonPrefsProvider;

  /**
   * The database handed to the migration; it is taken from the provider only when get() runs, not
   * when the factory is built.
   */
  private final Provider<FenmevioDatabase> databaseProvider;

  public DatabaseMigrationFactory(MigrationModule module, Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<CommonPrefs> commonPrefsProvider, Provider<FenmevioDatabase> databaseProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.commonPrefsProvider = commonPrefsProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public Migration get() {
    // Each get() asks all four providers again, and the module builds a new migration with a new
    // MigrationPrefs around the SharedPreferences, so two calls return two separate objects.
    return proxyProvideDatabaseMigration(module, contextProvider.get(), sharedPreferencesProvider.get(), commonPrefsProvider.get(), databaseProvider.get());
  }

  public static DatabaseMigrationFactory create(MigrationModule module, Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<CommonPrefs> commonPrefsProvider, Provider<FenmevioDatabase> databaseProvider) {
    return new DatabaseMigrationFactory(module, contextProvider, sharedPreferencesProvider, commonPrefsProvider, databaseProvider);
  }

  public static Migration proxyProvideDatabaseMigration(MigrationModule instance, Context context, SharedPreferences sharedPreferences, CommonPrefs commonPrefs, FenmevioDatabase database) {
    // Throws a NullPointerException instead of returning a null Migration.
    return Preconditions.checkNotNullFromProvides(instance.provideDatabaseMigration(context, sharedPreferences, commonPrefs, database));
  }
}
