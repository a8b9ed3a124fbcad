/*
 * Supplies NewsApi through DataModule.provideNewsApi, which needs only the OkHttpClient because
 * its base URL is fixed in code rather than read from CommonPrefs. Each get() builds a fresh
 * Retrofit service.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import net.daltafen.android.fenmevio.data.api.NewsApi;
import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NewsApiFactory implements Factory<NewsApi> {
  private final DataModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public NewsApiFactory(DataModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public NewsApi get() {
    // The client comes from the provider on every call, and whatever timeouts and interceptors it
    // carries apply to every request made through the returned NewsApi.
    return proxyProvideNewsApi(module, okHttpClientProvider.get());
  }

  public static NewsApiFactory create(DataModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new NewsApiFactory(module, okHttpClientProvider);
  }

  public static NewsApi proxyProvideNewsApi(DataModule instance, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(instance.provideNewsApi(okHttpClient));
  }
}
