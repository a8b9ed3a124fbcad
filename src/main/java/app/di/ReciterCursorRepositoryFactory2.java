package app.di;

import net.daltafen.android.fenmevio.data.api.ReciterCursorApi;
import net.daltafen.android.fenmevio.data.manager.ReciterCursorFileManager;
import net.daltafen.android.fenmevio.data.repository.ReciterCursorRepository;
import P2.a_2;
import u2.c_2;
import u2.e_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ReciterCursorRepositoryFactory2 implements c_2<ReciterCursorRepository> {
  private final AppModule2 module;

  private final a_2<ReciterCursorFileManager> managerProvider;

  private final a_2<ReciterCursorApi> apiProvider;

  public ReciterCursorRepositoryFactory2(AppModule2 module,
      a_2<ReciterCursorFileManager> managerProvider, a_2<ReciterCursorApi> apiProvider) {
    this.module = module;
    this.managerProvider = managerProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public ReciterCursorRepository get() {
    // The file manager is resolved before the API. A new repository is built on each call, and
    // nothing is cached here, so reuse depends on the providers or the caller.
    return proxyProvideReciterCursorRepository(module, managerProvider.get(), apiProvider.get());
  }

  public static ReciterCursorRepositoryFactory2 create(AppModule2 module,
      a_2<ReciterCursorFileManager> managerProvider, a_2<ReciterCursorApi> apiProvider) {
    return new ReciterCursorRepositoryFactory2(module, managerProvider, apiProvider);
  }

  public static ReciterCursorRepository proxyProvideReciterCursorRepository(AppModule2 instance,
      ReciterCursorFileManager fileManager, ReciterCursorApi api) {
    return e_2.d(instance.provideReciterCursorRepository(fileManager, api));
  }
}
