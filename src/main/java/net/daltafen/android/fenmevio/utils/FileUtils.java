/*
 * Static file helpers for copying bundled assets, measuring, listing, moving, deleting and
 * unzipping files. Directory work recurses through listFiles, and a null listing contributes no
 * children. getFolderSize and remove share an optional filter that matches names containing a
 * substring. moveFile tries a rename and falls back to a channel copy plus delete,
 * moveFileOrDirectory rebuilds directory trees on top of it, and unzipping goes through zip4j.
 */
package net.daltafen.android.fenmevio.utils;

import logging.AppLogger;

import net.lingala.zip4j.ZipFile;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import net.lingala.zip4j.exception.ZipException;

public class FileUtils {

    /**
     * Copies an asset into dst in 8 KB chunks, overwriting dst. Any failure is printed and
     * swallowed, so callers get no exception; the result tells whether the copy succeeded.
     */
    public static boolean copyFromAssets(AssetManager assetManager, String assetsPath, File dst) {
        AppLogger.debug("copyFromAssets assetsPath: %s, dst: %s", assetsPath, dst.getAbsolutePath());
        try(FileOutputStream out = new FileOutputStream(dst);
            InputStream input = assetManager.open(assetsPath)) {
            byte [] bytes = new byte[8*1024];
            int read;
            // read returns -1 at end of stream, which ends the loop; try-with-resources closes
            // both streams even when a read or write fails.
            while ((read = input.read(bytes)) > 0) {
                out.write(bytes, 0, read);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sums every file under dirLocation with no name filter, through the two-argument overload.
     */
    public static long getFolderSize(File dirLocation) {
        return getFolderSize(dirLocation, null);
    }

    /**
     * Walks the tree breadth-first with a queue and returns each path with the start's absolute
     * path cut off, so the start itself is listed as an empty string. Example: start /data/x with
     * child /data/x/a.txt gives entries "" and "/a.txt". The loop ends once the queue is empty.
     */
    public static List<String> listDirRelativePaths(File start) {
        String startPath = start.getAbsolutePath();
        List<String> entries = new ArrayList<>();
        Queue<File> fileTreeElements = new LinkedList<>();
        fileTreeElements.add(start);
        Iterator<File> iterator;
        do {
            File currentElement = fileTreeElements.poll();
            entries.add(currentElement.getAbsolutePath().substring(startPath.length()));
            if (currentElement.isDirectory()) {
                // A directory that cannot be listed adds nothing.
                File[] children = currentElement.listFiles();
                if (children != null) {
                    fileTreeElements.addAll(Arrays.asList(children));
                }
            }
            iterator = fileTreeElements.iterator();
        } while (iterator.hasNext());
        return entries;
    }

    /**
     * Replaces dst with src. Rename is only tried when both canonical paths share their first
     * segment, the text before the second slash; e.g. /storage/emulated/0/a.mp3 and /data/b.mp3
     * give /storage and /data, so the copy path is used. When the segments differ or renameTo
     * fails, the bytes go through file channels and src is then deleted.
     */
    public static void moveFile(File src, File dst) throws IOException {
        AppLogger.debug("moveFile src: %s, dst: %s", src.getAbsolutePath() ,dst.getAbsolutePath());
        if (dst.exists()) {
            dst.delete();
        }
        String sourceFileMountPoint = src.getCanonicalPath().substring(0, src.getCanonicalPath().indexOf("/",1));
        String destFileMountPoint = dst.getCanonicalPath().substring(0, dst.getCanonicalPath().indexOf("/",1));
        AppLogger.debug( "Renamed file moveFile sourceFileMountPoint" + sourceFileMountPoint + " destFileMountPoint " + destFileMountPoint);
        if (!sourceFileMountPoint.equals(destFileMountPoint) || !src.renameTo(dst)){
            AppLogger.debug("Not able to rename file "+src.getAbsolutePath() + " to " +dst.getAbsolutePath());
            if (!dst.exists()) {
                dst.createNewFile();
            }
            try(
                FileChannel inputChannel = new FileInputStream(src).getChannel();
                FileChannel outputChannel = new FileOutputStream(dst).getChannel()) {
                // src is deleted only after transferFrom returns. A copy error is logged and
                // thrown, and the incomplete dst removed.
                outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
                src.delete();
            } catch (Exception e) {
                AppLogger.error("Not able to copy file.");
                e.printStackTrace();
                dst.delete();
                throw e;
            }

            AppLogger.debug("Hard move by copy-delete completed . file "+src.getAbsolutePath() + " to " +dst.getAbsolutePath());
        } else {
            AppLogger.debug("Renamed file " + src.getAbsolutePath() + " to " + dst.getAbsolutePath());
        }
    }

    /**
     * Recreates src's directory tree under dst and moves each file with moveFile. It calls delete
     * on src after each child, which only succeeds once the directory is empty. Each recursive
     * call catches and prints its own exception, so a failed child leaves its siblings still
     * processed. A src that is neither a file nor a directory is ignored.
     */
    public static void moveFileOrDirectory(File src, File dst) {
        AppLogger.debug("moveFileOrDirectory src: %s, dst: %s", src.getAbsolutePath(), dst.getAbsolutePath());
        try {
        if (src.isDirectory()) {
            dst.mkdirs();
                File[] children = src.listFiles();
                if (children != null) {
                    for (File child : children) {
                        moveFileOrDirectory(child, new File(dst, child.getName()));
                        src.delete();
                    }
                }
            } else if (src.isFile()) {
                moveFile(src, dst);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Deletes src and everything beneath it, with no name filter.
     */
    public static void remove(File src) {
        AppLogger.debug("remove src: %s", src.getAbsolutePath());
        remove(src, null);
    }

    /**
     * Extracts every entry into dirToUnzip, setting a password only for encrypted archives. A
     * ZipException is logged and rethrown as a RuntimeException, so callers do not go on as if
     * the files were there.
     */
    public static void unzipFileToDirectory(File zippedFile, File dirToUnzip) throws CloneNotSupportedException {
        AppLogger.debug("unzipFileToDirectory zipFile: %s dirToUnzip: %s", zippedFile.getAbsolutePath(), dirToUnzip.getAbsolutePath());
        try {
            ZipFile zipArchiver = new ZipFile(zippedFile);
            if (zipArchiver.isEncrypted()) {
                zipArchiver.setPassword("<ZIP_PASSWORD>".toCharArray());
            }
            zipArchiver.extractAll(dirToUnzip.getAbsolutePath());
        } catch (ZipException e) {
            AppLogger.error(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the byte length of a single file, the recursive sum for a directory, and 0 for a
     * missing path. The filter applies only to files, and directories are always descended. For
     * example, with filter ".mp3", a folder holding a.mp3 of 100 bytes and b.txt of 50 bytes gives
     * 100.
     */
    public static long getFolderSize(File dir, String fileNameContains) {
        long size = 0;
        if (!dir.exists()) {
            return size;
        }
        if (dir.isDirectory()) {
            File[] subFiles = dir.listFiles();
            if (subFiles != null) {
                for (File file : subFiles) {
                    size += getFolderSize(file, fileNameContains);
                }
            }
        } else {
            if (fileNameContains == null || dir.getName().contains(fileNameContains)) {
                size = dir.length();
            }
        }
        return size;
    }

    /**
     * Deletes depth-first, removing children before the directory itself, because File.delete
     * cannot remove a non-empty directory. With a filter, only matching files go, and a directory
     * is deleted only if its own name matches and nothing unmatched is left inside it.
     */
    public static void remove(File src, String fileNameContains) {
        AppLogger.debug("remove src: %s fileNameContains: %s", src.getAbsolutePath(), fileNameContains);
        if (src.exists()) {
            if (src.isDirectory()) {
                File[] children = src.listFiles();
                if (children != null) {
                    for (File child : children) {
                        remove(child, fileNameContains);
                    }
                } else {
                    AppLogger.debug("Directory is not null but unable to list files for delete: %s", src);
                }
            }
            if (fileNameContains == null || src.getName().contains(fileNameContains)) {
                src.delete();
            }
        }
    }

}
