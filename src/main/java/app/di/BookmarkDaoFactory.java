/*
 * Supplies a BookmarkDao by taking a database from its provider and handing it to
 * DataModule.provideBookmarkDao. Nothing is cached, so each get() asks the provider again and
 * returns whatever DAO that database gives.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import net.daltafen.android.fenmevio.data.database.BookmarkDao;
import net.daltafen.android.fenmevio.data.database.FenmevioDatabase;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BookmarkDaoFactory implements Factory<BookmarkDao> {
  private final DataModule module;

  private final Provider<FenmevioDatabase> databaseProvider;

  public BookmarkDaoFactory(DataModule module, Provider<FenmevioDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public BookmarkDao get() {
    // databaseProvider.get() runs on every call, so whether calls share one database depends on
    // the provider passed in, not on this class.
    return proxyProvideBookmarkDao(module, databaseProvider.get());
  }

  public static BookmarkDaoFactory create(DataModule module,
      Provider<FenmevioDatabase> databaseProvider) {
    return new BookmarkDaoFactory(module, databaseProvider);
  }

  public static BookmarkDao proxyProvideBookmarkDao(DataModule instance, FenmevioDatabase database) {
    // If the module method returns null, this fails at once with a NullPointerException instead of
    // failing later where the DAO is injected.
    return Preconditions.checkNotNullFromProvides(instance.provideBookmarkDao(database));
  }
}
