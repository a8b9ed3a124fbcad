/*
 * Supplies the OkHttpClient from DataModule.provideOkHttpClient, which takes no inputs, so this
 * factory holds only the module.
 */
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
  private final DataModule module;

  public OkHttpClientFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    // Each call builds a new client with its own connection pool and dispatcher, so one client is
    // shared only if a caller caches the result.
    return proxyProvideOkHttpClient(module);
  }

  public static OkHttpClientFactory create(DataModule module) {
    return new OkHttpClientFactory(module);
  }

  public static OkHttpClient proxyProvideOkHttpClient(DataModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient());
  }
}
