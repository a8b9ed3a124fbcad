/*
 * Members-injection helper for DataMigrationHolder: writes the DataMigrationManager into its
 * package-private field, which the holder's constructor uses right after injection.
 */
package migration;

import dagger.MembersInjector;

import net.daltafen.android.fenmevio.data.migration.DataMigrationManager;

public abstract class DataMigrationInjector implements MembersInjector<DataMigrationHolder> {
  public static void injectDataMigrationManager(DataMigrationHolder instance,
      DataMigrationManager dataMigrationManager) {
    instance.dataMigrationManager = dataMigrationManager;
  }
}
