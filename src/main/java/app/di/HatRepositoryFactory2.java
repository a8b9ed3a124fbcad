package app.di;

import net.daltafen.android.fenmevio.data.api.HatApi;
import net.daltafen.android.fenmevio.data.manager.FenmevioFileManagerImpl;
import net.daltafen.android.fenmevio.data.repository.HatRepository;
import P2.a_2;
import u2.c_2;
import u2.e_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HatRepositoryFactory2 implements c_2<HatRepository> {
  private final AppModule2 module;

  private final a_2<FenmevioFileManagerImpl> managerProvider;

  private final a_2<HatApi> apiProvider;

  public HatRepositoryFactory2(AppModule2 module, a_2<FenmevioFileManagerImpl> managerProvider,
      a_2<HatApi> apiProvider) {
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

  public static HatRepositoryFactory2 create(AppModule2 module,
      a_2<FenmevioFileManagerImpl> managerProvider, a_2<HatApi> apiProvider) {
    return new HatRepositoryFactory2(module, managerProvider, apiProvider);
  }

  public static HatRepository proxyProvideHatRepository(AppModule2 instance,
      FenmevioFileManagerImpl fileManager, HatApi api) {
    return e_2.d(instance.provideHatRepository(fileManager, api));
  }
}
