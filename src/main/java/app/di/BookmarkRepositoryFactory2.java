package app.di;

import net.daltafen.android.fenmevio.data.database.BookmarkDao;
import net.daltafen.android.fenmevio.data.repository.BookmarkRepository;
import P2.a_2;
import u2.c_2;
import u2.e_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BookmarkRepositoryFactory2 implements c_2<BookmarkRepository> {
  private final AppModule2 module;

  private final a_2<BookmarkDao> daoProvider;

  public BookmarkRepositoryFactory2(AppModule2 module, a_2<BookmarkDao> daoProvider) {
    this.module = module;
    this.daoProvider = daoProvider;
  }

  @Override
  public BookmarkRepository get() {
    // Each call resolves the DAO again and builds a new repository. Any reuse has to come from the
    // provider or the caller.
    return proxyProvideBookmarkRepository(module, daoProvider.get());
  }

  public static BookmarkRepositoryFactory2 create(AppModule2 module,
      a_2<BookmarkDao> daoProvider) {
    return new BookmarkRepositoryFactory2(module, daoProvider);
  }

  public static BookmarkRepository proxyProvideBookmarkRepository(AppModule2 instance,
      BookmarkDao bookmarkDao) {
    return e_2.d(instance.provideBookmarkRepository(bookmarkDao));
  }
}
