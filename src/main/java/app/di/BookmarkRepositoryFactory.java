/*
 * Builds a BookmarkRepository for Dagger on each get from a BookmarkDao taken from its provider,
 * by way of DataModule.provideBookmarkRepository and the null check in the static proxy method.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import net.daltafen.android.fenmevio.data.database.BookmarkDao;
import net.daltafen.android.fenmevio.data.repository.BookmarkRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BookmarkRepositoryFactory implements Factory<BookmarkRepository> {
  private final DataModule module;

  private final Provider<BookmarkDao> daoProvider;

  // Only stores the module and provider; the DAO is not fetched until get.
  public BookmarkRepositoryFactory(DataModule module, Provider<BookmarkDao> daoProvider) {
    this.module = module;
    this.daoProvider = daoProvider;
  }

  @Override
  public BookmarkRepository get() {
    // Each call resolves the DAO again and builds a new repository. Any reuse has to come from the
    // provider or the caller.
    return proxyProvideBookmarkRepository(module, daoProvider.get());
  }

  public static BookmarkRepositoryFactory create(DataModule module,
      Provider<BookmarkDao> daoProvider) {
    return new BookmarkRepositoryFactory(module, daoProvider);
  }

  // Throws a NullPointerException if the module returns null instead of passing null on.
  public static BookmarkRepository proxyProvideBookmarkRepository(DataModule instance,
      BookmarkDao bookmarkDao) {
    return Preconditions.checkNotNullFromProvides(instance.provideBookmarkRepository(bookmarkDao));
  }
}
