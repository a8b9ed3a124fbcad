/*
 * Supplies MealApi from an OkHttpClient alone, because DataModule.provideMealApi uses a fixed base
 * URL and, unlike the preference-driven API factories, needs no CommonPrefs. Every get() builds a
 * new Retrofit service on the client it receives.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import net.daltafen.android.fenmevio.data.api.MealApi;
import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MealApiFactory implements Factory<MealApi> {
  private final DataModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public MealApiFactory(DataModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public MealApi get() {
    // Requests go through whatever client the provider returns, so they inherit that client's
    // timeouts and interceptors.
    return proxyProvideMealApi(module, okHttpClientProvider.get());
  }

  public static MealApiFactory create(DataModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new MealApiFactory(module, okHttpClientProvider);
  }

  public static MealApi proxyProvideMealApi(DataModule instance, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(instance.provideMealApi(okHttpClient));
  }
}
