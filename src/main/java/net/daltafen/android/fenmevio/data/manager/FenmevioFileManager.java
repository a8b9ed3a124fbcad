package net.daltafen.android.fenmevio.data.manager;

import java.io.File;

/**
 * Base contract for the storage root directory and the directory for temporary files.
 */
public interface FenmevioFileManager {

    File getRootDirectory();

    File getTempDirectory();

}
