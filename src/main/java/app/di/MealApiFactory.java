package app.di;

import net.daltafen.android.fenmevio.data.api.MealApi;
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
public final class MealApiFactory implements c_2<MealApi> {
  private final AppModule2 module;

  private final a_2<z_2> okHttpClientProvider;

  public MealApiFactory(AppModule2 module, a_2<z_2> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public MealApi get() {
    // Each call resolves the client and builds the API again. CommonPrefs plays no part here.
    return proxyProvideMealApi(module, okHttpClientProvider.get());
  }

  public static MealApiFactory create(AppModule2 module,
      a_2<z_2> okHttpClientProvider) {
    return new MealApiFactory(module, okHttpClientProvider);
  }

  public static MealApi proxyProvideMealApi(AppModule2 instance, z_2 okHttpClient) {
    return e_2.d(instance.provideMealApi(okHttpClient));
  }
}
