/*
 * Builds a BaseReferenceRepository for Dagger on each get by taking CommonPrefs and ReferenceApi
 * from their providers and passing them to DataModule.provideBaseReferenceRepository. The static
 * proxy method holds that module call and its null check, so get and any direct caller go through
 * the same path.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import net.daltafen.android.fenmevio.data.api.ReferenceApi;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.repository.BaseReferenceRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BaseReferenceRepositoryFactory implements Factory<BaseReferenceRepository> {
  private final DataModule module;

  private final Provider<CommonPrefs> prefsProvider;

  private final Provider<ReferenceApi> apiProvider;

  // Keeps the providers unresolved; nothing is fetched until get.
  public BaseReferenceRepositoryFactory(DataModule module, Provider<CommonPrefs> prefsProvider,
      Provider<ReferenceApi> apiProvider) {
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

  public static BaseReferenceRepositoryFactory create(DataModule module,
      Provider<CommonPrefs> prefsProvider, Provider<ReferenceApi> apiProvider) {
    return new BaseReferenceRepositoryFactory(module, prefsProvider, apiProvider);
  }

  // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
  // callers never receive null.
  public static BaseReferenceRepository proxyProvideBaseReferenceRepository(DataModule instance,
      CommonPrefs commonPrefs, ReferenceApi api) {
    return Preconditions.checkNotNullFromProvides(instance.provideBaseReferenceRepository(commonPrefs, api));
  }
}
