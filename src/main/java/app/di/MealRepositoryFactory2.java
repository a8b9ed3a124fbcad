package app.di;

import net.daltafen.android.fenmevio.data.api.MealApi;
import net.daltafen.android.fenmevio.data.database.MealDao;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.repository.MealRepository;
import P2.a_2;
import u2.c_2;
import u2.e_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MealRepositoryFactory2 implements c_2<MealRepository> {
  private final AppModule2 module;

  private final a_2<MealDao> daoProvider;

  private final a_2<CommonPrefs> commonPrefsProvider;

  private final a_2<MealApi> apiProvider;

  public MealRepositoryFactory2(AppModule2 module, a_2<MealDao> daoProvider,
      a_2<CommonPrefs> commonPrefsProvider, a_2<MealApi> apiProvider) {
    this.module = module;
    this.daoProvider = daoProvider;
    this.commonPrefsProvider = commonPrefsProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public MealRepository get() {
    // Arguments are resolved left to right: DAO, then prefs, then API. A new repository is built
    // on each call, and nothing is cached here, so any reuse has to come from the providers or the
    // caller.
    return proxyProvideMealRepository(module, daoProvider.get(), commonPrefsProvider.get(), apiProvider.get());
  }

  public static MealRepositoryFactory2 create(AppModule2 module, a_2<MealDao> daoProvider,
      a_2<CommonPrefs> commonPrefsProvider, a_2<MealApi> apiProvider) {
    return new MealRepositoryFactory2(module, daoProvider, commonPrefsProvider, apiProvider);
  }

  public static MealRepository proxyProvideMealRepository(AppModule2 instance, MealDao mealDao,
      CommonPrefs commonPrefs, MealApi api) {
    return e_2.d(instance.provideMealRepository(mealDao, commonPrefs, api));
  }
}
