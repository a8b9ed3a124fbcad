/*
 * Assembles a NewsRepository from a NewsDao, CommonPrefs and a NewsApi, each from its own
 * provider, through DataModule.provideNewsRepository. The wiring mirrors the meal repository: the
 * DAO comes from the Room database, the API from a Retrofit service with a fixed base URL, and
 * CommonPrefs is passed through as it is. A new repository is built on every get().
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import net.daltafen.android.fenmevio.data.api.NewsApi;
import net.daltafen.android.fenmevio.data.database.NewsDao;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.repository.NewsRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NewsRepositoryFactory implements Factory<NewsRepository> {
  private final DataModule module;

  private final Provider<NewsDao> daoProvider;

  private final Provider<CommonPrefs> commonPrefsProvider;

  private final Provider<NewsApi> apiProvider;

  public NewsRepositoryFactory(DataModule module, Provider<NewsDao> daoProvider,
      Provider<CommonPrefs> commonPrefsProvider, Provider<NewsApi> apiProvider) {
    this.module = module;
    this.daoProvider = daoProvider;
    this.commonPrefsProvider = commonPrefsProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public NewsRepository get() {
    // Arguments are evaluated left to right, so the DAO is obtained before the preferences and the
    // API. An exception from an earlier provider means the later ones are never called.
    return proxyProvideNewsRepository(module, daoProvider.get(), commonPrefsProvider.get(), apiProvider.get());
  }

  public static NewsRepositoryFactory create(DataModule module, Provider<NewsDao> daoProvider,
      Provider<CommonPrefs> commonPrefsProvider, Provider<NewsApi> apiProvider) {
    return new NewsRepositoryFactory(module, daoProvider, commonPrefsProvider, apiProvider);
  }

  public static NewsRepository proxyProvideNewsRepository(DataModule instance, NewsDao newsDao,
      CommonPrefs commonPrefs, NewsApi api) {
    return Preconditions.checkNotNullFromProvides(instance.provideNewsRepository(newsDao, commonPrefs, api));
  }
}
