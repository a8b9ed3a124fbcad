/*
 * Provides ReciterCursorFileManager by taking a FenmevioFileManagerImpl from its provider and
 * returning it through DataModule.bindReciterCursorFileManager, which changes only the static
 * type. DataModule binds the same impl class to the other file manager interfaces as well.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import net.daltafen.android.fenmevio.data.manager.FenmevioFileManagerImpl;
import net.daltafen.android.fenmevio.data.manager.ReciterCursorFileManager;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ReciterCursorFileManagerFactory implements Factory<ReciterCursorFileManager> {
  private final DataModule module;

  private final Provider<FenmevioFileManagerImpl> managerProvider;

  public ReciterCursorFileManagerFactory(DataModule module,
      Provider<FenmevioFileManagerImpl> managerProvider) {
    this.module = module;
    this.managerProvider = managerProvider;
  }

  @Override
  public ReciterCursorFileManager get() {
    // Whether this manager and the others are one object depends entirely on managerProvider,
    // because this class passes on exactly what it gets.
    return proxyProvideReciterCursorFileManager(module, managerProvider.get());
  }

  public static ReciterCursorFileManagerFactory create(DataModule module,
      Provider<FenmevioFileManagerImpl> managerProvider) {
    return new ReciterCursorFileManagerFactory(module, managerProvider);
  }

  public static ReciterCursorFileManager proxyProvideReciterCursorFileManager(DataModule instance,
      FenmevioFileManagerImpl impl) {
    // The null check fires only if the provider itself supplied null, since the bind method
    // returns its argument.
    return Preconditions.checkNotNullFromProvides(instance.bindReciterCursorFileManager(impl));
  }
}
