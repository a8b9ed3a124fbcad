package app.di;

import net.daltafen.android.fenmevio.data.api.NewsApi;
import net.daltafen.android.fenmevio.data.database.NewsDao;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.repository.NewsRepository;
import P2.a_2;
import u2.c_2;
import u2.e_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NewsRepositoryFactory2 implements c_2<NewsRepository> {
  private final AppModule2 module;

  private final a_2<NewsDao> daoProvider;

  private final a_2<CommonPrefs> commonPrefsProvider;

  private final a_2<NewsApi> apiProvider;

  public NewsRepositoryFactory2(AppModule2 module, a_2<NewsDao> daoProvider,
      a_2<CommonPrefs> commonPrefsProvider, a_2<NewsApi> apiProvider) {
    this.module = module;
    this.daoProvider = daoProvider;
    this.commonPrefsProvider = commonPrefsProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public NewsRepository get() {
    // Arguments are resolved left to right: DAO, then prefs, then API. A new repository is built
    // on each call, and nothing is cached here, so any reuse has to come from the providers or the
    // caller.
    return proxyProvideNewsRepository(module, daoProvider.get(), commonPrefsProvider.get(), apiProvider.get());
  }

  public static NewsRepositoryFactory2 create(AppModule2 module, a_2<NewsDao> daoProvider,
      a_2<CommonPrefs> commonPrefsProvider, a_2<NewsApi> apiProvider) {
    return new NewsRepositoryFactory2(module, daoProvider, commonPrefsProvider, apiProvider);
  }

  public static NewsRepository proxyProvideNewsRepository(AppModule2 instance, NewsDao newsDao,
      CommonPrefs commonPrefs, NewsApi api) {
    return e_2.d(instance.provideNewsRepository(newsDao, commonPrefs, api));
  }
}
