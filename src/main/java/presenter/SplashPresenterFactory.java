/*
 * Dagger factory whose one shared instance makes a new SplashPresenter on every get(); any sharing
 * depends on the caller's scoping.
 */
package presenter;

import dagger.internal.Factory;

public final class SplashPresenterFactory implements Factory<SplashPresenter> {
  private static final SplashPresenterFactory INSTANCE = new SplashPresenterFactory();

  @Override
  public SplashPresenter get() {
    return new SplashPresenter();
  }

  public static SplashPresenterFactory create() {
    return INSTANCE;
  }
}
