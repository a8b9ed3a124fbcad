/*
 * Builds a HatRepository for Dagger on each get, taking the concrete FenmevioFileManagerImpl and a
 * HatApi from their providers and passing them through DataModule.provideHatRepository. The static
 * proxy wraps that call with Dagger's null check, so get and direct callers share it.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import net.daltafen.android.fenmevio.data.api.HatApi;
import net.daltafen.android.fenmevio.data.manager.FenmevioFileManagerImpl;
import net.daltafen.android.fenmevio.data.repository.HatRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HatRepositoryFactory implements Factory<HatRepository> {
  private final DataModule module;

  private final Provider<FenmevioFileManagerImpl> managerProvider;

  private final Provider<HatApi> apiProvider;

  // Stores the module and both providers unresolved; the file manager and API are first fetched in
  // get.
  public HatRepositoryFactory(DataModule module, Provider<FenmevioFileManagerImpl> managerProvider,
      Provider<HatApi> apiProvider) {
    this.module = module;
    this.managerProvider = managerProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public HatRepository get() {
    // The file manager is resolved before the API. A new repository is built on each call, so
    // reuse depends on the providers or the caller.
    return proxyProvideHatRepository(module, managerProvider.get(), apiProvider.get());
  }

  public static HatRepositoryFactory create(DataModule module,
      Provider<FenmevioFileManagerImpl> managerProvider, Provider<HatApi> apiProvider) {
    return new HatRepositoryFactory(module, managerProvider, apiProvider);
  }

  // A null return from the module ends in a NullPointerException here rather than a null
  // repository.
  public static HatRepository proxyProvideHatRepository(DataModule instance,
      FenmevioFileManagerImpl fileManager, HatApi api) {
    return Preconditions.checkNotNullFromProvides(instance.provideHatRepository(fileManager, api));
  }
}
