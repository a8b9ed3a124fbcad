/*
 * Provides one static setter per dependency of DownloadViewModel for Dagger member injection, each
 * assigning the matching package-private field directly. The setters are independent of one
 * another and can run in any order. Each field must be set before the DownloadViewModel code that
 * reads it runs, and the constructor's loadItems call reads hatFileManager immediately.
 */
package fenmevio.download;

import net.daltafen.android.fenmevio.data.manager.HatFileManager;
import net.daltafen.android.fenmevio.data.manager.ReciterCursorFileManager;
import net.daltafen.android.fenmevio.data.manager.ReciterSoundFileManager;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.repository.HatRepository;
import net.daltafen.android.fenmevio.data.repository.ReciterCursorRepository;
import net.daltafen.android.fenmevio.data.repository.ReciterSoundRepository;
import net.daltafen.android.fenmevio.services.ServiceDownloadStateHolder;

import dagger.MembersInjector;

public abstract class DownloadViewModelInjector implements MembersInjector<DownloadViewModel> {
  public static void injectHatFileManager(DownloadViewModel target, HatFileManager hatFileManager) {
    target.hatFileManager = hatFileManager;
  }

  public static void injectReciterSoundFileManager(DownloadViewModel target,
      ReciterSoundFileManager reciterSoundFileManager) {
    target.reciterSoundFileManager = reciterSoundFileManager;
  }

  public static void injectReciterCursorFileManager(DownloadViewModel target,
      ReciterCursorFileManager reciterCursorFileManager) {
    target.reciterCursorFileManager = reciterCursorFileManager;
  }

  /**
   * hatRepository reports each hat's download status and performs hat deletion.
   */
  public static void injectHatRepository(DownloadViewModel target, HatRepository hatRepository) {
    target.hatRepository = hatRepository;
  }

  public static void injectReciterSoundRepository(DownloadViewModel target,
      ReciterSoundRepository reciterSoundRepository) {
    target.reciterSoundRepository = reciterSoundRepository;
  }

  public static void injectReciterCursorRepository(DownloadViewModel target,
      ReciterCursorRepository reciterCursorRepository) {
    target.reciterCursorRepository = reciterCursorRepository;
  }

  /**
   * commonPrefs supplies the reciter list that loadItems turns into rows.
   */
  public static void injectCommonPrefs(DownloadViewModel target, CommonPrefs commonPrefs) {
    target.commonPrefs = commonPrefs;
  }

  /**
   * serviceDownloadStateHolder's LiveData values decide each row's downloading flag.
   */
  public static void injectServiceDownloadStateHolder(DownloadViewModel target,
      ServiceDownloadStateHolder serviceDownloadStateHolder) {
    target.serviceDownloadStateHolder = serviceDownloadStateHolder;
  }
}
