/*
 * Static setters that write FileSystemInitializer's four @Inject fields directly, with one method
 * per field. Direct assignment works only because those fields are package-private and this class
 * is in the same package, so making a field private or moving either class would break it. Each
 * setter stores whatever reference it is given, with no checks.
 */
package net.daltafen.android.fenmevio.startup;

import net.daltafen.android.fenmevio.data.manager.HatFileManager;
import net.daltafen.android.fenmevio.data.manager.FenmevioFileManager;
import net.daltafen.android.fenmevio.data.manager.ReciterCursorFileManager;
import net.daltafen.android.fenmevio.data.manager.ReciterSoundFileManager;

import dagger.MembersInjector;

public abstract class FileSystemInitializerMembersInjector implements MembersInjector<FileSystemInitializer> {
  public static void injectFenmevioFileManager(FileSystemInitializer instance,
      FenmevioFileManager fenmevioFileManager) {
    instance.fenmevioFileManager = fenmevioFileManager;
  }

  public static void injectReciterSoundFileManager(FileSystemInitializer instance,
      ReciterSoundFileManager reciterSoundFileManager) {
    instance.reciterSoundFileManager = reciterSoundFileManager;
  }

  public static void injectReciterCursorFileManager(FileSystemInitializer instance,
      ReciterCursorFileManager reciterCursorFileManager) {
    instance.reciterCursorFileManager = reciterCursorFileManager;
  }

  public static void injectHatFileManager(FileSystemInitializer instance,
      HatFileManager hatFileManager) {
    instance.hatFileManager = hatFileManager;
  }
}
