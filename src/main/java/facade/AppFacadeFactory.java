/*
 * Builds a new AppFacade on each get, taking CommonPrefs from the provider at that call; create is
 * a static shortcut for the constructor.
 */
package facade;

import dagger.internal.Factory;
import javax.inject.Provider;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

public final class AppFacadeFactory implements Factory<AppFacade> {
  private final Provider<CommonPrefs> prefsProvider;

  public AppFacadeFactory(Provider<CommonPrefs> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  @Override
  public AppFacade get() {
    return new AppFacade(prefsProvider.get());
  }

  public static AppFacadeFactory create(Provider<CommonPrefs> prefsProvider) {
    return new AppFacadeFactory(prefsProvider);
  }
}
