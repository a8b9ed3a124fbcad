/*
 * Contract for locating, scanning for missing, and deleting a reciter's per-page sound files and
 * the temporary files used for each page download.
 */
package net.daltafen.android.fenmevio.data.manager;

import java.io.File;
import java.util.List;

import net.daltafen.android.fenmevio.model.ReciterType;

public interface ReciterSoundFileManager extends FenmevioFileManager {

    void deleteReciterSoundFiles(ReciterType reciterType);

    /**
     * With findFirstOnly set, the list holds at most the first missing page.
     */
    List<Integer> generateMissingReciterSoundFileList(ReciterType reciterType, boolean findFirstOnly);

    File getReciterSoundFile(ReciterType reciterType, int page);

    File getReciterSoundFileDirectory(ReciterType reciterType);

    File getReciterSoundRootDirectory();

    File getTempFileForReciterSoundFile(ReciterType reciterType, int page);

}
