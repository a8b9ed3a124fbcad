/*
 * Supplies MealDao by asking its provider for a FenmevioDatabase and calling
 * DataModule.provideMealDao, which asks that database for its DAO.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import net.daltafen.android.fenmevio.data.database.FenmevioDatabase;
import net.daltafen.android.fenmevio.data.database.MealDao;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MealDaoFactory implements Factory<MealDao> {
  private final DataModule module;

  // This is fetched on every get(), so the DAO returned belongs to whichever database instance
  // this provider yields at that moment.
  private final Provider<FenmevioDatabase> databaseProvider;

  public MealDaoFactory(DataModule module, Provider<FenmevioDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public MealDao get() {
    return proxyProvideMealDao(module, databaseProvider.get());
  }

  public static MealDaoFactory create(DataModule module,
      Provider<FenmevioDatabase> databaseProvider) {
    return new MealDaoFactory(module, databaseProvider);
  }

  public static MealDao proxyProvideMealDao(DataModule instance, FenmevioDatabase database) {
    // A null DAO from the module stops here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideMealDao(database));
  }
}
