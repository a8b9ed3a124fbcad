/*
 * Contract for locating, scanning for missing, and deleting the per-page hat files of each HatType
 * and their temporary files, on top of the shared root and temp directories.
 */
package net.daltafen.android.fenmevio.data.manager;

import java.io.File;
import java.util.List;

import net.daltafen.android.fenmevio.model.HatType;

public interface HatFileManager extends FenmevioFileManager {

    void deleteHatFile(HatType hatType, int page);

    void deleteHatFiles(HatType hatType);

    /**
     * Returns the page numbers whose file is absent, or at most the first such page when
     * findFirstOnly is set.
     */
    List<Integer> generateMissingHatFileList(HatType hatType, boolean findFirstOnly);

    File getHatDirectory(HatType hatType);

    File getHatFile(HatType hatType, int page);

    File getHatRootDirectory();

    File getTempFileForHatFile(HatType hatType, int page);

}
