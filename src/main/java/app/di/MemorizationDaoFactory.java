/*
 * Supplies MemorizationDao by taking a FenmevioDatabase from its provider and handing it to
 * DataModule.provideMemorizationDao, which returns that database's DAO.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import net.daltafen.android.fenmevio.data.database.FenmevioDatabase;
import net.daltafen.android.fenmevio.data.database.MemorizationDao;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MemorizationDaoFactory implements Factory<MemorizationDao> {
  private final DataModule module;

  private final Provider<FenmevioDatabase> databaseProvider;

  public MemorizationDaoFactory(DataModule module, Provider<FenmevioDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public MemorizationDao get() {
    // No caching happens here. Each call asks the database provider again, so repeated calls share
    // a database only if that provider does.
    return proxyProvideMemorizationDao(module, databaseProvider.get());
  }

  public static MemorizationDaoFactory create(DataModule module,
      Provider<FenmevioDatabase> databaseProvider) {
    return new MemorizationDaoFactory(module, databaseProvider);
  }

  public static MemorizationDao proxyProvideMemorizationDao(DataModule instance,
      FenmevioDatabase database) {
    // checkNotNullFromProvides turns a null DAO into an immediate NullPointerException rather than
    // a later failure where the DAO is injected.
    return Preconditions.checkNotNullFromProvides(instance.provideMemorizationDao(database));
  }
}
