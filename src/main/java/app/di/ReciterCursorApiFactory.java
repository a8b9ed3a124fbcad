package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import net.daltafen.android.fenmevio.data.api.ReciterCursorApi;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import j4.z_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ReciterCursorApiFactory implements Factory<ReciterCursorApi> {
  private final AppModule2 module;

  private final Provider<z_2> okHttpClientProvider;

  private final Provider<CommonPrefs> commonPrefsProvider;

  public ReciterCursorApiFactory(AppModule2 module, Provider<z_2> okHttpClientProvider,
      Provider<CommonPrefs> commonPrefsProvider) {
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
      Provider<z_2> okHttpClientProvider, Provider<CommonPrefs> commonPrefsProvider) {
    return new ReciterCursorApiFactory(module, okHttpClientProvider, commonPrefsProvider);
  }

  public static ReciterCursorApi proxyProvideReciterCursorApi(AppModule2 instance,
      z_2 okHttpClient, CommonPrefs commonPrefs) {
    return Preconditions.checkNotNullFromProvides(instance.provideReciterCursorApi(okHttpClient, commonPrefs));
  }
}
