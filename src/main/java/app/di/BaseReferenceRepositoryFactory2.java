package app.di;

import net.daltafen.android.fenmevio.data.api.ReferenceApi;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.repository.BaseReferenceRepository;
import P2.a_2;
import u2.c_2;
import u2.e_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BaseReferenceRepositoryFactory2 implements c_2<BaseReferenceRepository> {
  private final AppModule2 module;

  private final a_2<CommonPrefs> prefsProvider;

  private final a_2<ReferenceApi> apiProvider;

  public BaseReferenceRepositoryFactory2(AppModule2 module, a_2<CommonPrefs> prefsProvider,
      a_2<ReferenceApi> apiProvider) {
    this.module = module;
    this.prefsProvider = prefsProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public BaseReferenceRepository get() {
    // Java evaluates arguments left to right, so prefs are resolved before the API. A new
    // repository is built on each call, and nothing is cached here.
    return proxyProvideBaseReferenceRepository(module, prefsProvider.get(), apiProvider.get());
  }

  public static BaseReferenceRepositoryFactory2 create(AppModule2 module,
      a_2<CommonPrefs> prefsProvider, a_2<ReferenceApi> apiProvider) {
    return new BaseReferenceRepositoryFactory2(module, prefsProvider, apiProvider);
  }

  public static BaseReferenceRepository proxyProvideBaseReferenceRepository(AppModule2 instance,
      CommonPrefs commonPrefs, ReferenceApi api) {
    return e_2.d(instance.provideBaseReferenceRepository(commonPrefs, api));
  }
}
