/*
 * Provides HatFileManager as a view of a FenmevioFileManagerImpl. It takes an impl from its
 * provider and returns it unchanged through DataModule.bindHatFileManager.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import net.daltafen.android.fenmevio.data.manager.HatFileManager;
import net.daltafen.android.fenmevio.data.manager.FenmevioFileManagerImpl;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HatFileManagerFactory implements Factory<HatFileManager> {
  private final DataModule module;

  // This provider decides identity: if it returns a new impl per call, each HatFileManager is a
  // different object from the one behind the other file manager interfaces.
  private final Provider<FenmevioFileManagerImpl> managerProvider;

  public HatFileManagerFactory(DataModule module, Provider<FenmevioFileManagerImpl> managerProvider) {
    this.module = module;
    this.managerProvider = managerProvider;
  }

  @Override
  public HatFileManager get() {
    return proxyProvideHatFileManager(module, managerProvider.get());
  }

  public static HatFileManagerFactory create(DataModule module,
      Provider<FenmevioFileManagerImpl> managerProvider) {
    return new HatFileManagerFactory(module, managerProvider);
  }

  public static HatFileManager proxyProvideHatFileManager(DataModule instance,
      FenmevioFileManagerImpl impl) {
    return Preconditions.checkNotNullFromProvides(instance.bindHatFileManager(impl));
  }
}
