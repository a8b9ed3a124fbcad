/*
 * Dagger factory that gets CommonPrefs by handing the Context from its provider to
 * AppModule.provideCommonPrefs.
 */
package di;

import android.content.Context;
import app.di.AppModule;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CommonPrefsFactory implements Factory<CommonPrefs> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public CommonPrefsFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public CommonPrefs get() {
    // The Context is requested and the module method called on every get().
    return proxyProvideCommonPrefs(module, contextProvider.get());
  }

  public static CommonPrefsFactory create(AppModule module, Provider<Context> contextProvider) {
    return new CommonPrefsFactory(module, contextProvider);
  }

  public static CommonPrefs proxyProvideCommonPrefs(AppModule instance, Context context) {
    // A null result from the module method becomes a NullPointerException here instead of reaching
    // the caller.
    return Preconditions.checkNotNullFromProvides(instance.provideCommonPrefs(context));
  }
}
