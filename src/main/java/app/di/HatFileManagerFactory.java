package app.di;

import net.daltafen.android.fenmevio.data.manager.HatFileManager;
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
public final class HatFileManagerFactory implements c_2<HatFileManager> {
  private final AppModule2 module;

  private final a_2<FenmevioFileManagerImpl> managerProvider;

  public HatFileManagerFactory(AppModule2 module, a_2<FenmevioFileManagerImpl> managerProvider) {
    this.module = module;
    this.managerProvider = managerProvider;
  }

  @Override
  public HatFileManager get() {
    // The object returned is whatever the implementation provider supplies. Views through other
    // interfaces match it only if that provider returns one instance.
    return proxyProvideHatFileManager(module, managerProvider.get());
  }

  public static HatFileManagerFactory create(AppModule2 module,
      a_2<FenmevioFileManagerImpl> managerProvider) {
    return new HatFileManagerFactory(module, managerProvider);
  }

  public static HatFileManager proxyProvideHatFileManager(AppModule2 instance,
      FenmevioFileManagerImpl impl) {
    return e_2.d(instance.bindHatFileManager(impl));
  }
}
