package app.di;

import net.daltafen.android.fenmevio.data.manager.FenmevioFileManagerImpl;
import net.daltafen.android.fenmevio.data.manager.ReciterCursorFileManager;
import P2.a_2;
import u2.c_2;
import u2.e_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ReciterCursorFileManagerFactory implements c_2<ReciterCursorFileManager> {
  private final AppModule2 module;

  private final a_2<FenmevioFileManagerImpl> managerProvider;

  public ReciterCursorFileManagerFactory(AppModule2 module,
      a_2<FenmevioFileManagerImpl> managerProvider) {
    this.module = module;
    this.managerProvider = managerProvider;
  }

  @Override
  public ReciterCursorFileManager get() {
    // The object returned is the one the implementation provider supplies, not a copy. It is
    // shared with the other file manager interfaces only if that provider returns one instance
    // each time.
    return proxyProvideReciterCursorFileManager(module, managerProvider.get());
  }

  public static ReciterCursorFileManagerFactory create(AppModule2 module,
      a_2<FenmevioFileManagerImpl> managerProvider) {
    return new ReciterCursorFileManagerFactory(module, managerProvider);
  }

  public static ReciterCursorFileManager proxyProvideReciterCursorFileManager(AppModule2 instance,
      FenmevioFileManagerImpl impl) {
    return e_2.d(instance.bindReciterCursorFileManager(impl));
  }
}
