package app.di;

import net.daltafen.android.fenmevio.data.database.FenmevioDatabase;
import net.daltafen.android.fenmevio.data.database.MealDao;
import P2.a_2;
import u2.c_2;
import u2.e_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MealDaoFactory implements c_2<MealDao> {
  private final AppModule2 module;

  private final a_2<FenmevioDatabase> databaseProvider;

  public MealDaoFactory(AppModule2 module, a_2<FenmevioDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public MealDao get() {
    // Each call asks the database provider again. The DAO comes from the same database only if
    // that provider returns one instance.
    return proxyProvideMealDao(module, databaseProvider.get());
  }

  public static MealDaoFactory create(AppModule2 module,
      a_2<FenmevioDatabase> databaseProvider) {
    return new MealDaoFactory(module, databaseProvider);
  }

  public static MealDao proxyProvideMealDao(AppModule2 instance, FenmevioDatabase database) {
    return e_2.d(instance.provideMealDao(database));
  }
}
