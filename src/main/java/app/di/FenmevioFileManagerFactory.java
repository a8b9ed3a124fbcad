/*
 * Exposes the FenmevioFileManager interface by asking its provider for a FenmevioFileManagerImpl.
 * It passes that object through DataModule.bindFenmevioFileManager, which returns it typed as the
 * interface.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import net.daltafen.android.fenmevio.data.manager.FenmevioFileManager;
import net.daltafen.android.fenmevio.data.manager.FenmevioFileManagerImpl;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class FenmevioFileManagerFactory implements Factory<FenmevioFileManager> {
  private final DataModule module;

  private final Provider<FenmevioFileManagerImpl> managerProvider;

  public FenmevioFileManagerFactory(DataModule module, Provider<FenmevioFileManagerImpl> managerProvider) {
    this.module = module;
    this.managerProvider = managerProvider;
  }

  @Override
  public FenmevioFileManager get() {
    // Each call asks managerProvider again, so callers get one shared manager only if that
    // provider returns the same impl every time.
    return proxyProvideFenmevioFileManager(module, managerProvider.get());
  }

  public static FenmevioFileManagerFactory create(DataModule module,
      Provider<FenmevioFileManagerImpl> managerProvider) {
    return new FenmevioFileManagerFactory(module, managerProvider);
  }

  public static FenmevioFileManager proxyProvideFenmevioFileManager(DataModule instance,
      FenmevioFileManagerImpl impl) {
    // The null check still applies, although the bind method can return null only when it is
    // handed null.
    return Preconditions.checkNotNullFromProvides(instance.bindFenmevioFileManager(impl));
  }
}
