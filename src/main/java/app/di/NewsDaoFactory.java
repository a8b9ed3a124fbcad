/*
 * Supplies NewsDao by taking a FenmevioDatabase from its provider and passing it to
 * DataModule.provideNewsDao, which returns the DAO that database exposes.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import net.daltafen.android.fenmevio.data.database.FenmevioDatabase;
import net.daltafen.android.fenmevio.data.database.NewsDao;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NewsDaoFactory implements Factory<NewsDao> {
  private final DataModule module;

  private final Provider<FenmevioDatabase> databaseProvider;

  public NewsDaoFactory(DataModule module, Provider<FenmevioDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public NewsDao get() {
    // The database is fetched again on each call, so the DAO is tied to whichever instance the
    // provider returns at that moment.
    return proxyProvideNewsDao(module, databaseProvider.get());
  }

  public static NewsDaoFactory create(DataModule module,
      Provider<FenmevioDatabase> databaseProvider) {
    return new NewsDaoFactory(module, databaseProvider);
  }

  public static NewsDao proxyProvideNewsDao(DataModule instance, FenmevioDatabase database) {
    // A null from the module fails here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideNewsDao(database));
  }
}
