/*
 * Dagger factory that builds the DataMigrationManager from a set of Migration objects supplied by
 * its provider, through MigrationModule.provideDataMigrationManager, which wraps that set in a new
 * manager.
 */
package di;

import java.util.Set;
import net.daltafen.android.fenmevio.data.migration.DataMigrationManager;
import net.daltafen.android.fenmevio.data.migration.Migration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DataMigrationManagerFactory implements Factory<DataMigrationManager> {
  private final MigrationModule module;

  private final Provider<Set<Migration>> migrationsProvider;

  public DataMigrationManagerFactory(MigrationModule module, Provider<Set<Migration>> migrationsProvider) {
    this.module = module;
    this.migrationsProvider = migrationsProvider;
  }

  @Override
  public DataMigrationManager get() {
    // The set is fetched on each get(), and each call yields a new manager because the module
    // method constructs one every time.
    return proxyProvideDataMigrationManager(module, migrationsProvider.get());
  }

  public static DataMigrationManagerFactory create(MigrationModule module, Provider<Set<Migration>> migrationsProvider) {
    return new DataMigrationManagerFactory(module, migrationsProvider);
  }

  public static DataMigrationManager proxyProvideDataMigrationManager(MigrationModule instance, Set<Migration> migrations) {
    // A null manager from the module is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideDataMigrationManager(migrations));
  }
}
