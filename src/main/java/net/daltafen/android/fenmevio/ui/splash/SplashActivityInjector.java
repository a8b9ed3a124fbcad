/*
 * Static member-injection setter that writes the package-private presenter field of a
 * SplashActivity directly.
 */
package net.daltafen.android.fenmevio.ui.splash;

import dagger.MembersInjector;
import presenter.SplashPresenter;

public abstract class SplashActivityInjector implements MembersInjector {
  public static void setPresenter(SplashActivity instance, SplashPresenter presenter) {
    instance.presenter = presenter;
  }
}
