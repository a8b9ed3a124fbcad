/*
 * Dagger factory that supplies ReferenceApi by passing an OkHttpClient and CommonPrefs from their
 * providers to DataModule.provideReferenceApi.
 */
package di;

import app.di.DataModule;
import net.daltafen.android.fenmevio.data.api.ReferenceApi;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BaseReferenceApiFactory implements Factory<ReferenceApi> {
  private final DataModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<CommonPrefs> commonPrefsProvider;

  public BaseReferenceApiFactory(DataModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<CommonPrefs> commonPrefsProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.commonPrefsProvider = commonPrefsProvider;
  }

  @Override
  public ReferenceApi get() {
    // Asks both providers again on every call, so each get() runs the module method anew.
    return proxyProvideReferenceApi(module, okHttpClientProvider.get(), commonPrefsProvider.get());
  }

  /**
   * Static shortcut for the constructor, taking the same module and providers.
   */
  public static BaseReferenceApiFactory create(DataModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<CommonPrefs> commonPrefsProvider) {
    return new BaseReferenceApiFactory(module, okHttpClientProvider, commonPrefsProvider);
  }

  public static ReferenceApi proxyProvideReferenceApi(DataModule instance, OkHttpClient okHttpClient, CommonPrefs commonPrefs) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // callers never receive a null ReferenceApi.
    return Preconditions.checkNotNullFromProvides(instance.provideReferenceApi(okHttpClient, commonPrefs));
  }
}
