package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class OkHttpClientFactory implements Factory<OkHttpClient> {
  private final AppModule2 module;

  public OkHttpClientFactory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return proxyProvideOkHttpClient(module);
  }

  public static OkHttpClientFactory create(AppModule2 module) {
    return new OkHttpClientFactory(module);
  }

  public static OkHttpClient proxyProvideOkHttpClient(AppModule2 instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient());
  }
}
