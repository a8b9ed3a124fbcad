package di;

import app.di.AppModule2;
import net.daltafen.android.fenmevio.data.api.ReferenceApi;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BaseReferenceApiFactory implements Factory<ReferenceApi> {
  private final AppModule2 module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<CommonPrefs> commonPrefsProvider;

  public BaseReferenceApiFactory(AppModule2 module, Provider<OkHttpClient> okHttpClientProvider, Provider<CommonPrefs> commonPrefsProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.commonPrefsProvider = commonPrefsProvider;
  }

  @Override
  public ReferenceApi get() {
    return proxyProvideReferenceApi(module, okHttpClientProvider.get(), commonPrefsProvider.get());
  }

  public static BaseReferenceApiFactory create(AppModule2 module, Provider<OkHttpClient> okHttpClientProvider, Provider<CommonPrefs> commonPrefsProvider) {
    return new BaseReferenceApiFactory(module, okHttpClientProvider, commonPrefsProvider);
  }

  public static ReferenceApi proxyProvideReferenceApi(AppModule2 instance, OkHttpClient okHttpClient, CommonPrefs commonPrefs) {
    return Preconditions.checkNotNullFromProvides(instance.provideReferenceApi(okHttpClient, commonPrefs));
  }
}
