package app.di;

import net.daltafen.android.fenmevio.data.api.HatApi;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import P2.a_2;
import u2.c_2;
import u2.e_2;
import j4.z_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HatApiFactory implements c_2<HatApi> {
  private final AppModule2 module;

  private final a_2<z_2> okHttpClientProvider;

  private final a_2<CommonPrefs> commonPrefsProvider;

  public HatApiFactory(AppModule2 module, a_2<z_2> okHttpClientProvider,
      a_2<CommonPrefs> commonPrefsProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.commonPrefsProvider = commonPrefsProvider;
  }

  @Override
  public HatApi get() {
    // The client is resolved before prefs. Because the base URL is read from prefs on each call,
    // an API built later picks up a changed preference.
    return proxyProvideHatApi(module, okHttpClientProvider.get(), commonPrefsProvider.get());
  }

  public static HatApiFactory create(AppModule2 module,
      a_2<z_2> okHttpClientProvider, a_2<CommonPrefs> commonPrefsProvider) {
    return new HatApiFactory(module, okHttpClientProvider, commonPrefsProvider);
  }

  public static HatApi proxyProvideHatApi(AppModule2 instance, z_2 okHttpClient,
      CommonPrefs commonPrefs) {
    return e_2.d(instance.provideHatApi(okHttpClient, commonPrefs));
  }
}
