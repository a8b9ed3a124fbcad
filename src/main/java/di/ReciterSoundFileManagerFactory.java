/*
 * Dagger factory that exposes a FenmevioFileManagerImpl as a ReciterSoundFileManager by passing it
 * through DataModule.bindReciterSoundFileManager.
 */
package di;

import app.di.DataModule;
import net.daltafen.android.fenmevio.data.manager.FenmevioFileManagerImpl;
import net.daltafen.android.fenmevio.data.manager.ReciterSoundFileManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ReciterSoundFileManagerFactory implements Factory<ReciterSoundFileManager> {
  private final DataModule module;

  private final Provider<FenmevioFileManagerImpl> managerProvider;

  public ReciterSoundFileManagerFactory(DataModule module, Provider<FenmevioFileManagerImpl> managerProvider) {
    this.module = module;
    this.managerProvider = managerProvider;
  }

  @Override
  public ReciterSoundFileManager get() {
    // The implementation is fetched from its provider on each get() and handed to the module
    // unchanged.
    return proxyBindReciterSoundFileManager(module, managerProvider.get());
  }

  public static ReciterSoundFileManagerFactory create(DataModule module, Provider<FenmevioFileManagerImpl> managerProvider) {
    return new ReciterSoundFileManagerFactory(module, managerProvider);
  }

  public static ReciterSoundFileManager proxyBindReciterSoundFileManager(DataModule instance, FenmevioFileManagerImpl manager) {
    // A null from the module method becomes a NullPointerException instead of a null manager.
    return Preconditions.checkNotNullFromProvides(instance.bindReciterSoundFileManager(manager));
  }
}
