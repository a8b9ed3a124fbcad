package app.di;

import net.daltafen.android.fenmevio.data.database.FenmevioDatabase;
import net.daltafen.android.fenmevio.data.database.MemorizationDao;
import P2.a_2;
import u2.c_2;
import u2.e_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MemorizationDaoFactory implements c_2<MemorizationDao> {
  private final AppModule2 module;

  private final a_2<FenmevioDatabase> databaseProvider;

  public MemorizationDaoFactory(AppModule2 module, a_2<FenmevioDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public MemorizationDao get() {
    // Each call asks the database provider again. This DAO shares a database with the other DAOs
    // only if that provider returns one instance each time.
    return proxyProvideMemorizationDao(module, databaseProvider.get());
  }

  public static MemorizationDaoFactory create(AppModule2 module,
      a_2<FenmevioDatabase> databaseProvider) {
    return new MemorizationDaoFactory(module, databaseProvider);
  }

  public static MemorizationDao proxyProvideMemorizationDao(AppModule2 instance,
      FenmevioDatabase database) {
    return e_2.d(instance.provideMemorizationDao(database));
  }
}
