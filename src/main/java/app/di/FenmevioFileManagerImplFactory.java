/*
 * Builds FenmevioFileManagerImpl, the class that DataModule binds to each file manager interface,
 * from a Context supplied by its provider. Each get() runs
 * DataModule.provideFenmevioFileManagerImpl again and returns a new manager rooted in the app's
 * files directory.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import net.daltafen.android.fenmevio.data.manager.FenmevioFileManagerImpl;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class FenmevioFileManagerImplFactory implements Factory<FenmevioFileManagerImpl> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  public FenmevioFileManagerImplFactory(DataModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FenmevioFileManagerImpl get() {
    // Because this creates a new object per call, the interface factories that draw on it share an
    // instance only if their provider caches it.
    return proxyProvideFenmevioFileManagerImpl(module, contextProvider.get());
  }

  public static FenmevioFileManagerImplFactory create(DataModule module,
      Provider<Context> contextProvider) {
    return new FenmevioFileManagerImplFactory(module, contextProvider);
  }

  public static FenmevioFileManagerImpl proxyProvideFenmevioFileManagerImpl(DataModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideFenmevioFileManagerImpl(context));
  }
}
