/*
 * Maps hat pages and reciter cursor and sound pages to file paths under one root directory,
 * deletes those files and scans for pages that are absent. Every path is built fresh from the root
 * given to the constructor. Fenmevio/<readerKey> holds a reciter's cursor .txt files, its
 * takip.zip and its sound .mp3 files together. Hat/<directoryName> holds <page>.dat files, and
 * tempDir holds the .tmp download files. Only the three missing-list scans touch the disk on their
 * own, calling exists() once per page checked.
 */
package net.daltafen.android.fenmevio.data.manager;

import logging.AppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.daltafen.android.fenmevio.model.HatType;
import net.daltafen.android.fenmevio.model.ReciterType;
import net.daltafen.android.fenmevio.utils.FileUtils;

public class FenmevioFileManagerImpl
        implements ReciterSoundFileManager, ReciterCursorFileManager, HatFileManager {

    private final File rootDirectory;

    /**
     * Both the cursor root getter and the sound root getter return this field, so one reciter's
     * cursor and sound files share a directory.
     */
    private final File reciterRootDirectory;
    private final File hatRootDirectory;
    private final File tempDirectory;


    public FenmevioFileManagerImpl(File rootDirectory) {
        this.rootDirectory = rootDirectory;
        // The constructor only builds File objects; nothing is created on disk here.
        this.reciterRootDirectory = new File(rootDirectory, "Fenmevio");
        this.hatRootDirectory = new File(rootDirectory, "Hat");
        this.tempDirectory = new File(rootDirectory, "tempDir");
    }

    @Override
    public void deleteHatFile(HatType hatType, int page) {
        // hatType.toString() throws on a null hatType before any file is removed.
        AppLogger.debug("deleteHatFile: hatType: %s, pageNumber: %d", hatType.toString(), page);
        FileUtils.remove(getHatFile(hatType, page));
    }

    @Override
    public void deleteHatFiles(HatType hatType) {
        AppLogger.debug("deleteHatFiles: hatType: %s", hatType);
        FileUtils.remove(getHatDirectory(hatType));
    }

    @Override
    public void deleteReciterCursorFiles(ReciterType reciterType) {
        // The cursor and sound directories are the same path, so deletion filters by extension.
        // Two passes remove .txt and .zip and leave the reciter's .mp3 files in place.
        FileUtils.remove(getReciterCursorFileDirectory(reciterType), "txt");
        FileUtils.remove(getReciterCursorFileDirectory(reciterType), "zip");
    }

    @Override
    public void deleteReciterCursorZipFile(ReciterType reciterType) {
        // Only the archive is removed; the per-page .txt files extracted beside it remain.
        FileUtils.remove(getReciterCursorFileDirectory(reciterType), "zip");
    }

    @Override
    public void deleteReciterSoundFiles(ReciterType reciterType) {
        // Only .mp3 files go; cursor .txt and .zip files in the same directory are kept.
        FileUtils.remove(getReciterSoundFileDirectory(reciterType), "mp3");
    }

    @Override
    public List<Integer> generateMissingHatFileList(HatType hatType, boolean findFirstOnly) {
        List<Integer> pageNumbers = new ArrayList<>();
        // pages are numbered from 2 to 606
        for (int pageNumber = 2; pageNumber <= 606; pageNumber++) {
            // The scan stops at the first gap when findFirstOnly is set. If pages 2 to 9 exist and
            // 10 is absent, the result is [10]. An empty list means all 605 pages are present.
            if (!getHatFile(hatType, pageNumber).exists()) {
                pageNumbers.add(pageNumber);
                if (findFirstOnly) {
                    break;
                }
            }
        }
        return pageNumbers;
    }

    @Override
    public List<Integer> generateMissingReciterCursorFileList(ReciterType reciterType, boolean findFirstOnly) {
        List<Integer> pageNumbers = new ArrayList<>();
        // Uses the same 2 to 606 page range as the hat scan.
        for (int pageNumber = 2; pageNumber <= 606; pageNumber++) {
            if (!getReciterCursorFile(reciterType, pageNumber).exists()) {
                pageNumbers.add(pageNumber);
                if (findFirstOnly) {
                    break;
                }
            }
        }
        return pageNumbers;
    }

    @Override
    public List<Integer> generateMissingReciterSoundFileList(ReciterType reciterType, boolean findFirstOnly) {
        List<Integer> pageNumbers = new ArrayList<>();
        for (int pageNumber = 2; pageNumber <= 606; pageNumber++) {
            if (!getReciterSoundFile(reciterType, pageNumber).exists()) {
                pageNumbers.add(pageNumber);
                if (findFirstOnly) {
                    break;
                }
            }
        }
        return pageNumbers;
    }

    @Override
    public File getHatDirectory(HatType hatType) {
        // Hat directories are named by getDirectoryName(), whereas reciter directories use the
        // readerKey field.
        return new File(getHatRootDirectory(), hatType.getDirectoryName());
    }

    @Override
    public File getHatFile(HatType hatType, int page) {
        // For example, page 5 resolves to Hat/<directoryName>/5.dat.
        return new File(getHatDirectory(hatType), page + ".dat");
    }

    @Override
    public File getHatRootDirectory() {
        return hatRootDirectory;
    }

    @Override
    public File getReciterCursorFile(ReciterType reciterType, int page) {
        return new File(getReciterCursorFileDirectory(reciterType), page + ".txt");
    }

    @Override
    public File getReciterCursorFileDirectory(ReciterType reciterType) {
        return new File(getReciterCursorRootDirectory(), reciterType.readerKey);
    }

    @Override
    public File getReciterCursorRootDirectory() {
        return reciterRootDirectory;
    }

    @Override
    public File getReciterCursorZipFile(ReciterType reciterType) {
        // Each reciter has one archive with a fixed name, stored beside its page .txt files.
        return new File(getReciterCursorFileDirectory(reciterType), "takip.zip");
    }

    @Override
    public File getReciterSoundFile(ReciterType reciterType, int page) {
        // For example, page 12 resolves to Fenmevio/<readerKey>/12.mp3, next to 12.txt.
        return new File(getReciterSoundFileDirectory(reciterType), page + ".mp3");
    }

    @Override
    public File getReciterSoundFileDirectory(ReciterType reciterType) {
        return new File(getReciterSoundRootDirectory(), reciterType.readerKey);
    }

    @Override
    public File getReciterSoundRootDirectory() {
        return reciterRootDirectory;
    }

    @Override
    public File getRootDirectory() {
        return rootDirectory;
    }

    @Override
    public File getTempDirectory() {
        return tempDirectory;
    }

    @Override
    public File getTempFileForHatFile(HatType hatType, int page) {
        // The name carries the hat type and page, so downloads of different pages use separate
        // temp files.
        return new File(tempDirectory, "hat_" + hatType.getDirectoryName() + "_" + page + ".tmp");
    }

    @Override
    public File getTempFileForReciterCursorFile(ReciterType reciterType) {
        // No page is in the name, so each reciter has exactly one cursor temp file.
        return new File(getTempDirectory(), "fenmevio_cursor_" + reciterType.readerKey + ".tmp");
    }

    @Override
    public File getTempFileForReciterSoundFile(ReciterType reciterType, int page) {
        // The name carries the reciter key and page, so each sound page download gets its own temp
        // file.
        return new File(getTempDirectory(), "fenmevio_sound" + reciterType.readerKey + "_" + page + ".tmp");
    }
}
