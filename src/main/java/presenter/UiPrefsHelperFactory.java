package presenter;

import dagger.internal.Factory;

public final class UiPrefsHelperFactory implements Factory<SplashPresenter> {
  private static final UiPrefsHelperFactory INSTANCE = new UiPrefsHelperFactory();

  @Override
  public SplashPresenter get() {
    return new SplashPresenter();
  }

  public static UiPrefsHelperFactory create() {
    return INSTANCE;
  }
}
