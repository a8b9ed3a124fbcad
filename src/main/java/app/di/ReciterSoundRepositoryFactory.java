/*
 * Builds a ReciterSoundRepository for Dagger on each get from a ReciterSoundFileManager and a
 * ReciterSoundApi taken from their providers, through DataModule.provideReciterSoundRepository and
 * the null check in the static proxy.
 */
package app.di;

import net.daltafen.android.fenmevio.data.api.ReciterSoundApi;
import net.daltafen.android.fenmevio.data.manager.ReciterSoundFileManager;
import net.daltafen.android.fenmevio.data.repository.ReciterSoundRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ReciterSoundRepositoryFactory implements Factory<ReciterSoundRepository> {
  private final DataModule module;

  private final Provider<ReciterSoundFileManager> fileManagerProvider;

  private final Provider<ReciterSoundApi> apiProvider;

  /**
   * Stores the module and providers unresolved; nothing is fetched until get.
   */
  public ReciterSoundRepositoryFactory(DataModule module, Provider<ReciterSoundFileManager> fileManagerProvider, Provider<ReciterSoundApi> apiProvider) {
    this.module = module;
    this.fileManagerProvider = fileManagerProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public ReciterSoundRepository get() {
    // The file manager is resolved before the API, and a new repository is built on each call;
    // nothing is cached here.
    return proxyProvideReciterSoundRepository(module, fileManagerProvider.get(), apiProvider.get());
  }

  public static ReciterSoundRepositoryFactory create(DataModule module, Provider<ReciterSoundFileManager> fileManagerProvider, Provider<ReciterSoundApi> apiProvider) {
    return new ReciterSoundRepositoryFactory(module, fileManagerProvider, apiProvider);
  }

  /**
   * Throws a NullPointerException if the module returns null.
   */
  public static ReciterSoundRepository proxyProvideReciterSoundRepository(DataModule instance, ReciterSoundFileManager fileManager, ReciterSoundApi api) {
    return Preconditions.checkNotNullFromProvides(instance.provideReciterSoundRepository(fileManager, api));
  }
}
