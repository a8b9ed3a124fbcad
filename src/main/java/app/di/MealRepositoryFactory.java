/*
 * Assembles a MealRepository from three dependencies, a MealDao, CommonPrefs and a MealApi, each
 * drawn from its own provider, and passes them to DataModule.provideMealRepository. The providers
 * reach further back in turn: the DAO needs the database and the API needs the OkHttp client.
 * Nothing is cached, so every get() yields a new repository.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import net.daltafen.android.fenmevio.data.api.MealApi;
import net.daltafen.android.fenmevio.data.database.MealDao;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.repository.MealRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MealRepositoryFactory implements Factory<MealRepository> {
  private final DataModule module;

  private final Provider<MealDao> daoProvider;

  private final Provider<CommonPrefs> commonPrefsProvider;

  private final Provider<MealApi> apiProvider;

  public MealRepositoryFactory(DataModule module, Provider<MealDao> daoProvider,
      Provider<CommonPrefs> commonPrefsProvider, Provider<MealApi> apiProvider) {
    this.module = module;
    this.daoProvider = daoProvider;
    this.commonPrefsProvider = commonPrefsProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public MealRepository get() {
    // The providers are called left to right (dao, prefs, then api), so an exception while
    // building the database surfaces before the API provider is ever asked.
    return proxyProvideMealRepository(module, daoProvider.get(), commonPrefsProvider.get(), apiProvider.get());
  }

  public static MealRepositoryFactory create(DataModule module, Provider<MealDao> daoProvider,
      Provider<CommonPrefs> commonPrefsProvider, Provider<MealApi> apiProvider) {
    return new MealRepositoryFactory(module, daoProvider, commonPrefsProvider, apiProvider);
  }

  public static MealRepository proxyProvideMealRepository(DataModule instance, MealDao mealDao,
      CommonPrefs commonPrefs, MealApi api) {
    return Preconditions.checkNotNullFromProvides(instance.provideMealRepository(mealDao, commonPrefs, api));
  }
}
