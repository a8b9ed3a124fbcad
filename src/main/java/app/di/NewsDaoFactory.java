package app.di;

import net.daltafen.android.fenmevio.data.database.FenmevioDatabase;
import net.daltafen.android.fenmevio.data.database.NewsDao;
import P2.a_2;
import u2.c_2;
import u2.e_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NewsDaoFactory implements c_2<NewsDao> {
  private final AppModule2 module;

  private final a_2<FenmevioDatabase> databaseProvider;

  public NewsDaoFactory(AppModule2 module, a_2<FenmevioDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public NewsDao get() {
    // Each call asks the database provider again. The DAO comes from the same database only if
    // that provider returns one instance.
    return proxyProvideNewsDao(module, databaseProvider.get());
  }

  public static NewsDaoFactory create(AppModule2 module,
      a_2<FenmevioDatabase> databaseProvider) {
    return new NewsDaoFactory(module, databaseProvider);
  }

  public static NewsDao proxyProvideNewsDao(AppModule2 instance, FenmevioDatabase database) {
    return e_2.d(instance.provideNewsDao(database));
  }
}
