package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import net.daltafen.android.fenmevio.data.api.MealApi;
import j4.z_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MealApiFactory implements Factory<MealApi> {
  private final AppModule2 module;

  private final Provider<z_2> okHttpClientProvider;

  public MealApiFactory(AppModule2 module, Provider<z_2> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public MealApi get() {
    // Each call resolves the client and builds the API again. CommonPrefs plays no part here.
    return proxyProvideMealApi(module, okHttpClientProvider.get());
  }

  public static MealApiFactory create(AppModule2 module,
      Provider<z_2> okHttpClientProvider) {
    return new MealApiFactory(module, okHttpClientProvider);
  }

  public static MealApi proxyProvideMealApi(AppModule2 instance, z_2 okHttpClient) {
    return Preconditions.checkNotNullFromProvides(instance.provideMealApi(okHttpClient));
  }
}
