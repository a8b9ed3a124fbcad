package app.di;

import net.daltafen.android.fenmevio.data.api.ReciterCursorApi;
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
public final class ReciterCursorApiFactory implements c_2<ReciterCursorApi> {
  private final AppModule2 module;

  private final a_2<z_2> okHttpClientProvider;

  private final a_2<CommonPrefs> commonPrefsProvider;

  public ReciterCursorApiFactory(AppModule2 module, a_2<z_2> okHttpClientProvider,
      a_2<CommonPrefs> commonPrefsProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.commonPrefsProvider = commonPrefsProvider;
  }

  @Override
  public ReciterCursorApi get() {
    // The client is resolved before prefs. Because the base URL is read from prefs on each call,
    // an API built after a preference change uses the new value.
    return proxyProvideReciterCursorApi(module, okHttpClientProvider.get(), commonPrefsProvider.get());
  }

  public static ReciterCursorApiFactory create(AppModule2 module,
      a_2<z_2> okHttpClientProvider, a_2<CommonPrefs> commonPrefsProvider) {
    return new ReciterCursorApiFactory(module, okHttpClientProvider, commonPrefsProvider);
  }

  public static ReciterCursorApi proxyProvideReciterCursorApi(AppModule2 instance,
      z_2 okHttpClient, CommonPrefs commonPrefs) {
    return e_2.d(instance.provideReciterCursorApi(okHttpClient, commonPrefs));
  }
}
