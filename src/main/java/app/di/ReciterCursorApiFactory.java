/*
 * Supplies ReciterCursorApi by passing an OkHttpClient and CommonPrefs from their providers to
 * DataModule.provideReciterCursorApi, which builds a Retrofit service whose base URL comes from
 * the preference. Nothing is kept between calls, and each get() builds a new service.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import net.daltafen.android.fenmevio.data.api.ReciterCursorApi;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ReciterCursorApiFactory implements Factory<ReciterCursorApi> {
  private final DataModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  // The prefs are read on each get(), so a new service uses the base URL in effect at that moment,
  // while services already returned keep theirs.
  private final Provider<CommonPrefs> commonPrefsProvider;

  public ReciterCursorApiFactory(DataModule module, Provider<OkHttpClient> okHttpClientProvider,
      Provider<CommonPrefs> commonPrefsProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.commonPrefsProvider = commonPrefsProvider;
  }

  @Override
  public ReciterCursorApi get() {
    return proxyProvideReciterCursorApi(module, okHttpClientProvider.get(), commonPrefsProvider.get());
  }

  public static ReciterCursorApiFactory create(DataModule module,
      Provider<OkHttpClient> okHttpClientProvider, Provider<CommonPrefs> commonPrefsProvider) {
    return new ReciterCursorApiFactory(module, okHttpClientProvider, commonPrefsProvider);
  }

  public static ReciterCursorApi proxyProvideReciterCursorApi(DataModule instance,
      OkHttpClient okHttpClient, CommonPrefs commonPrefs) {
    // A stored base URL that Retrofit cannot parse, or one whose path lacks a trailing slash,
    // makes this call throw IllegalArgumentException.
    return Preconditions.checkNotNullFromProvides(instance.provideReciterCursorApi(okHttpClient, commonPrefs));
  }
}
