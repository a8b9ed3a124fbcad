package app.di;

import net.daltafen.android.fenmevio.data.database.BookmarkDao;
import net.daltafen.android.fenmevio.data.database.FenmevioDatabase;
import P2.a_2;
import u2.c_2;
import u2.e_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BookmarkDaoFactory implements c_2<BookmarkDao> {
  private final AppModule2 module;

  private final a_2<FenmevioDatabase> databaseProvider;

  public BookmarkDaoFactory(AppModule2 module, a_2<FenmevioDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public BookmarkDao get() {
    // Each call asks the database provider again. The DAO comes from the same database only if
    // that provider returns one instance.
    return proxyProvideBookmarkDao(module, databaseProvider.get());
  }

  public static BookmarkDaoFactory create(AppModule2 module,
      a_2<FenmevioDatabase> databaseProvider) {
    return new BookmarkDaoFactory(module, databaseProvider);
  }

  public static BookmarkDao proxyProvideBookmarkDao(AppModule2 instance, FenmevioDatabase database) {
    return e_2.d(instance.provideBookmarkDao(database));
  }
}
