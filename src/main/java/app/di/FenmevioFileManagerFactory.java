package app.di;

import net.daltafen.android.fenmevio.data.manager.FenmevioFileManager;
import net.daltafen.android.fenmevio.data.manager.FenmevioFileManagerImpl;
import P2.a_2;
import u2.c_2;
import u2.e_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class FenmevioFileManagerFactory implements c_2<FenmevioFileManager> {
  private final AppModule2 module;

  private final a_2<FenmevioFileManagerImpl> managerProvider;

  public FenmevioFileManagerFactory(AppModule2 module, a_2<FenmevioFileManagerImpl> managerProvider) {
    this.module = module;
    this.managerProvider = managerProvider;
  }

  @Override
  public FenmevioFileManager get() {
    // The object returned is the one the implementation provider supplies, not a copy. It is
    // shared with the other file manager interfaces only if that provider returns one instance.
    return proxyProvideFenmevioFileManager(module, managerProvider.get());
  }

  public static FenmevioFileManagerFactory create(AppModule2 module,
      a_2<FenmevioFileManagerImpl> managerProvider) {
    return new FenmevioFileManagerFactory(module, managerProvider);
  }

  public static FenmevioFileManager proxyProvideFenmevioFileManager(AppModule2 instance,
      FenmevioFileManagerImpl impl) {
    return e_2.d(instance.bindFenmevioFileManager(impl));
  }
}
