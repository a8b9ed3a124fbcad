package app.di;

import net.daltafen.android.fenmevio.data.api.NewsApi;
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
public final class NewsApiFactory implements c_2<NewsApi> {
  private final AppModule2 module;

  private final a_2<z_2> okHttpClientProvider;

  public NewsApiFactory(AppModule2 module, a_2<z_2> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public NewsApi get() {
    // Each call resolves the client and builds the API again. CommonPrefs plays no part here.
    return proxyProvideNewsApi(module, okHttpClientProvider.get());
  }

  public static NewsApiFactory create(AppModule2 module,
      a_2<z_2> okHttpClientProvider) {
    return new NewsApiFactory(module, okHttpClientProvider);
  }

  public static NewsApi proxyProvideNewsApi(AppModule2 instance, z_2 okHttpClient) {
    return e_2.d(instance.provideNewsApi(okHttpClient));
  }
}
