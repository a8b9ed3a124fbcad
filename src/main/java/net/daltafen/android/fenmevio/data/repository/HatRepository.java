/*
 * Manages the per-page hat files of each HatType. It downloads a page through HatApi, writes it
 * where HatFileManager says, and reports how complete a type's set of pages is.
 * createHatDownloadSingle is the shared download path, used by getHatFile for one page and by
 * checkMissingHatFiles for every missing page; it turns failures into an empty FileResult.
 * checkHatIsDownloaded and checkMissingHatFiles both ask the file manager for the missing pages,
 * so they reflect the disk at the moment of the call. getHatFileWithoutSync only checks the disk
 * and never downloads.
 */
package net.daltafen.android.fenmevio.data.repository;

import common.FileResult;

import logging.AppLogger;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

import net.daltafen.android.fenmevio.data.api.HatApi;
import net.daltafen.android.fenmevio.data.manager.HatFileManager;
import net.daltafen.android.fenmevio.model.AppContentDownloadStatus;
import net.daltafen.android.fenmevio.model.DownloadStatus;
import net.daltafen.android.fenmevio.model.HatType;

import io.reactivex.Observable;
import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

import retrofit2.Response;

public class HatRepository {

    private final HatFileManager fileManager;
    private final HatApi api;

    public HatRepository(HatFileManager fileManager, HatApi api) {
        this.fileManager = fileManager;
        this.api = api;
    }

    /**
     * Downloads one page into its hat file. Any failure deletes the partial file and emits
     * FileResult.empty(), so this never signals an error.
     */
    private Single<FileResult> createHatDownloadSingle(HatType hatType, int page) {

        // The network fetch and the file write both run on io threads.
        return downloadHatFile(hatType, page).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(responseBody -> {

                    AppLogger.debug("Hat file is downloaded, writing to file");

                    File destinationFile = fileManager.getHatFile(hatType, page);

                    // An old copy is removed before createNewFile, so the write always starts from
                    // an empty file.
                    if (destinationFile.exists()) {
                        destinationFile.delete();
                    }

                    File directory = fileManager.getHatDirectory(hatType);
                    // The result of mkdirs is not checked. If the directory cannot be made,
                    // createNewFile throws an IOException, which takes the error branch.
                    directory.mkdirs();
                    destinationFile.createNewFile();

                    try (FileOutputStream writer = new FileOutputStream(destinationFile);
                         InputStream in = responseBody.byteStream()) {

                        byte[] buffer = new byte[8 * 1024];
                        int len;
                        // Copies in chunks of up to 8 KB. The loop stops at the first read that
                        // returns 0 or -1.
                        while ((len = in.read(buffer)) > 0) {
                            writer.write(buffer, 0, len);
                        }
                    }

                    AppLogger.debug("Hat wrote to real file");

                    return FileResult.of(destinationFile);
                })
                .doOnError(t -> {

                    AppLogger.error(t);

                    // Removes whatever part of the page was written, so a half-written file is not
                    // left on disk looking complete.
                    File destinationFile = fileManager.getHatFile(hatType, page);
                    if (destinationFile.exists()) {
                        destinationFile.delete();
                    }
                })
                .onErrorReturnItem(FileResult.empty());
    }

    /**
     * Classifies a type only by how many pages the file manager reports missing; no file contents
     * are checked.
     */
    public AppContentDownloadStatus checkHatIsDownloaded(HatType hatType) {

        List<Integer> missingFiles = fileManager.generateMissingHatFileList(hatType, false);
        int missingFileCount = missingFiles.size();

        AppLogger.debug("checkHatIsDownloaded hat: %s, size: %d", hatType, missingFileCount);

        // For example, 605 or more missing pages gives NONE, 1 gives PARTIAL and 0 gives FULL.
        if (missingFileCount >= 605) {
            return AppContentDownloadStatus.NONE;
        }

        if (missingFileCount > 0) {
            return AppContentDownloadStatus.PARTIAL;
        }

        return AppContentDownloadStatus.FULL;
    }

    public Observable<DownloadStatus> checkMissingHatFiles(HatType hatType) {

        List<Integer> missingFiles = fileManager.generateMissingHatFileList(hatType, false);
        // The status is created with the total number of missing pages, and completions are
        // counted against it.
        DownloadStatus downloadStatus = new DownloadStatus(hatType, missingFiles.size());

        // Pages download concurrently through flatMapSingle. Every emission is the same shared
        // DownloadStatus object, and failed pages, whose errors become empty results, are not
        // counted as completed.
        return Observable.fromIterable(missingFiles)
                .flatMapSingle(i -> createHatDownloadSingle(hatType, i)
                        .observeOn(Schedulers.io())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .map(result -> {

                            // An empty result marks a failed page, so the completed count does not
                            // move for it.
                            if (!result.isAbsent()) {
                                downloadStatus.incrementCompleted();
                            }
                            return downloadStatus;
                        }));
    }

    public void deleteHatFile(HatType hatType, int page) {

        fileManager.deleteHatFile(hatType, page);
    }

    public void deleteHatFiles(HatType hatType) {

        fileManager.deleteHatFiles(hatType);
    }

    public Single<ResponseBody> downloadHatFile(HatType hatType, int page) {
        // The page number is sent as a decimal string, with "dat" as the extension argument.
        return api.getHat(hatType.hatSubUrl, String.valueOf(page), "dat").map(Response::body);
    }

    public Single<FileResult> getHatFile(HatType hatType, int page) {
        return getHatFile(hatType, page, false);
    }

    public FileResult getHatFileWithoutSync(HatType hatType, int page) {
        File destinationFile = fileManager.getHatFile(hatType, page);
        if (destinationFile.exists()) {
            return FileResult.of(destinationFile);
        } else {
            return FileResult.empty();
        }
    }

    public File getTempFileForHatFile(HatType hatType, int page) {
        return fileManager.getTempFileForHatFile(hatType, page);
    }

    public Single<FileResult> getHatFile(HatType hatType, int page, boolean forceDownload) {

        File destinationFile = fileManager.getHatFile(hatType, page);
        // A file already on disk is returned at once without network access, unless a download is
        // forced; a null file from the manager falls through to the download.
        if (!forceDownload && destinationFile != null && destinationFile.exists()) {
            return Single.just(FileResult.of(destinationFile));
        }

        // createHatDownloadSingle maps failures to FileResult.empty(), so callers must check
        // isAbsent on the result instead of waiting for an error.
        return createHatDownloadSingle(hatType, page)
                .doOnError(t -> AppLogger.error(t, "Error while downloading the hat file for %s, page: %s!", hatType, page))
                .doOnSuccess(s -> AppLogger.debug("DUCK Download the hat file completed for %s, page: %s!", hatType, page));
    }
}
