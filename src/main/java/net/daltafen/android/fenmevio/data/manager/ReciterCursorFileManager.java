/*
 * Contract for a reciter's cursor data: per-page text files, one zip archive and one temporary
 * file. It covers locating those files, scanning for missing pages and deleting them.
 */
package net.daltafen.android.fenmevio.data.manager;

import java.io.File;
import java.util.List;

import net.daltafen.android.fenmevio.model.ReciterType;

public interface ReciterCursorFileManager extends FenmevioFileManager {

    void deleteReciterCursorFiles(ReciterType reciterType);

    void deleteReciterCursorZipFile(ReciterType reciterType);

    List<Integer> generateMissingReciterCursorFileList(ReciterType reciterType, boolean findFirstOnly);

    File getReciterCursorFile(ReciterType reciterType, int page);

    File getReciterCursorFileDirectory(ReciterType reciterType);

    File getReciterCursorRootDirectory();

    /**
     * Gives the single archive per reciter, kept apart from the per-page files returned by
     * getReciterCursorFile.
     */
    File getReciterCursorZipFile(ReciterType reciterType);

    File getTempFileForReciterCursorFile(ReciterType reciterType);

}
