package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import j4.z_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class OkHttpClientFactory implements Factory<z_2> {
  private final AppModule2 module;

  public OkHttpClientFactory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public z_2 get() {
    return proxyProvideOkHttpClient(module);
  }

  public static OkHttpClientFactory create(AppModule2 module) {
    return new OkHttpClientFactory(module);
  }

  public static z_2 proxyProvideOkHttpClient(AppModule2 instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient());
  }
}
