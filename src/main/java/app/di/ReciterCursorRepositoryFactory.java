/*
 * Builds a ReciterCursorRepository for Dagger on each get from a ReciterCursorFileManager and a
 * ReciterCursorApi taken from their providers, handing them to
 * DataModule.provideReciterCursorRepository. The static create builds the factory, and the static
 * proxy holds the module call with its null check, so the path through get and a direct call
 * behave alike.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import net.daltafen.android.fenmevio.data.api.ReciterCursorApi;
import net.daltafen.android.fenmevio.data.manager.ReciterCursorFileManager;
import net.daltafen.android.fenmevio.data.repository.ReciterCursorRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ReciterCursorRepositoryFactory implements Factory<ReciterCursorRepository> {
  private final DataModule module;

  private final Provider<ReciterCursorFileManager> managerProvider;

  private final Provider<ReciterCursorApi> apiProvider;

  // Stores the providers only; nothing is resolved here.
  public ReciterCursorRepositoryFactory(DataModule module,
      Provider<ReciterCursorFileManager> managerProvider, Provider<ReciterCursorApi> apiProvider) {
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

  public static ReciterCursorRepositoryFactory create(DataModule module,
      Provider<ReciterCursorFileManager> managerProvider, Provider<ReciterCursorApi> apiProvider) {
    return new ReciterCursorRepositoryFactory(module, managerProvider, apiProvider);
  }

  // Throws a NullPointerException when the module method returns null, so a null repository never
  // leaves this factory.
  public static ReciterCursorRepository proxyProvideReciterCursorRepository(DataModule instance,
      ReciterCursorFileManager fileManager, ReciterCursorApi api) {
    return Preconditions.checkNotNullFromProvides(instance.provideReciterCursorRepository(fileManager, api));
  }
}
