package app.di;

import android.content.Context;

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
public final class FenmevioFileManagerImplFactory implements c_2<FenmevioFileManagerImpl> {
  private final AppModule2 module;

  private final a_2<Context> contextProvider;

  public FenmevioFileManagerImplFactory(AppModule2 module, a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FenmevioFileManagerImpl get() {
    // Each call builds a new implementation. The interface factories share one instance only if
    // their provider caches it.
    return proxyProvideFenmevioFileManagerImpl(module, contextProvider.get());
  }

  public static FenmevioFileManagerImplFactory create(AppModule2 module,
      a_2<Context> contextProvider) {
    return new FenmevioFileManagerImplFactory(module, contextProvider);
  }

  public static FenmevioFileManagerImpl proxyProvideFenmevioFileManagerImpl(AppModule2 instance,
      Context context) {
    return e_2.d(instance.provideFenmevioFileManagerImpl(context));
  }
}
