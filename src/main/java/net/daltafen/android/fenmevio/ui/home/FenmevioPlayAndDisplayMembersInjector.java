/*
 * Each method assigns one injected dependency straight into a FenmevioPlayAndDisplay field in this
 * package. The field names need not match the method names: injectCommonPrefs writes to prefs. No
 * method checks its arguments.
 */
package net.daltafen.android.fenmevio.ui.home;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.repository.ReciterCursorRepository;

import presenter.SplashPresenter;

import dagger.MembersInjector;

/**
 * Static setters for FenmevioPlayAndDisplay's package-private fields.
 */
public abstract class FenmevioPlayAndDisplayMembersInjector implements MembersInjector<FenmevioPlayAndDisplay> {
  public static void injectDeeplinkPresenter(FenmevioPlayAndDisplay instance,
      SplashPresenter deeplinkPresenter) {
    instance.deeplinkPresenter = deeplinkPresenter;
  }

  public static void injectCommonPrefs(FenmevioPlayAndDisplay instance, CommonPrefs commonPrefs) {
    instance.prefs = commonPrefs;
  }

  public static void injectReciterCursorRepository(FenmevioPlayAndDisplay instance,
      ReciterCursorRepository reciterCursorRepository) {
    instance.reciterCursorRepository = reciterCursorRepository;
  }
}
