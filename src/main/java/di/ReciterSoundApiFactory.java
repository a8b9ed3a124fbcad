/*
 * Dagger factory that supplies ReciterSoundApi by passing an OkHttpClient and CommonPrefs from
 * their providers to DataModule.provideReciterSoundApi.
 */
package di;

import app.di.DataModule;
import net.daltafen.android.fenmevio.data.api.ReciterSoundApi;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ReciterSoundApiFactory implements Factory<ReciterSoundApi> {
  private final DataModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<CommonPrefs> commonPrefsProvider;

  public ReciterSoundApiFactory(DataModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<CommonPrefs> commonPrefsProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.commonPrefsProvider = commonPrefsProvider;
  }

  @Override
  public ReciterSoundApi get() {
    // Both providers are asked again on every call, so each get() runs the module method anew.
    return proxyProvideReciterSoundApi(module, okHttpClientProvider.get(), commonPrefsProvider.get());
  }

  /**
   * Static shortcut for the constructor with the same module and providers.
   */
  public static ReciterSoundApiFactory create(DataModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<CommonPrefs> commonPrefsProvider) {
    return new ReciterSoundApiFactory(module, okHttpClientProvider, commonPrefsProvider);
  }

  public static ReciterSoundApi proxyProvideReciterSoundApi(DataModule instance, OkHttpClient okHttpClient, CommonPrefs commonPrefs) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // callers never get a null ReciterSoundApi.
    return Preconditions.checkNotNullFromProvides(instance.provideReciterSoundApi(okHttpClient, commonPrefs));
  }
}
