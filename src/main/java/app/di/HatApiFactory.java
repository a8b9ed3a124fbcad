/*
 * Supplies HatApi by taking an OkHttpClient and CommonPrefs from their providers and passing both
 * to DataModule.provideHatApi. That method builds a Retrofit service against the preference's base
 * URL, and each get() builds a new Retrofit instance.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import net.daltafen.android.fenmevio.data.api.HatApi;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HatApiFactory implements Factory<HatApi> {
  private final DataModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  // CommonPrefs is read on each get(), so a HatApi obtained after a base URL change points at the
  // new address, while earlier instances keep the old one.
  private final Provider<CommonPrefs> commonPrefsProvider;

  public HatApiFactory(DataModule module, Provider<OkHttpClient> okHttpClientProvider,
      Provider<CommonPrefs> commonPrefsProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.commonPrefsProvider = commonPrefsProvider;
  }

  @Override
  public HatApi get() {
    return proxyProvideHatApi(module, okHttpClientProvider.get(), commonPrefsProvider.get());
  }

  public static HatApiFactory create(DataModule module,
      Provider<OkHttpClient> okHttpClientProvider, Provider<CommonPrefs> commonPrefsProvider) {
    return new HatApiFactory(module, okHttpClientProvider, commonPrefsProvider);
  }

  public static HatApi proxyProvideHatApi(DataModule instance, OkHttpClient okHttpClient,
      CommonPrefs commonPrefs) {
    // Retrofit throws IllegalArgumentException here if the stored base URL is malformed or its
    // path lacks a trailing slash.
    return Preconditions.checkNotNullFromProvides(instance.provideHatApi(okHttpClient, commonPrefs));
  }
}
