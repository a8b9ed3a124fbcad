/*
 * Downloads a reciter's audio one page at a time as mp3 files and stores each in the reciter's
 * sound directory, with the file manager giving every path and the API making the request. Each
 * page download is an RxJava chain that writes the response body straight to the page file. A
 * failure deletes only that page's file and ends in an empty FileResult instead of an error.
 * getReciterSoundFile serves a stored page or downloads it, and checkMissingReciterSoundFiles
 * downloads every page the file manager lists as missing while updating one shared progress
 * object.
 */
package net.daltafen.android.fenmevio.data.repository;

import timber.log.Timber;

import common.FileResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.daltafen.android.fenmevio.data.api.ReciterSoundApi;
import net.daltafen.android.fenmevio.data.manager.ReciterSoundFileManager;
import net.daltafen.android.fenmevio.model.AppContentDownloadStatus;
import net.daltafen.android.fenmevio.model.DownloadStatus;
import net.daltafen.android.fenmevio.model.ReciterType;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.Response;

public class ReciterSoundRepository {
	private final ReciterSoundFileManager fileManager;
	private final ReciterSoundApi api;

	public ReciterSoundRepository(
		final ReciterSoundFileManager fileManager,
		final ReciterSoundApi api
	) {
		this.fileManager = fileManager;
		this.api = api;
	}


	/**
	 * The request is subscribed on the computation scheduler and the write runs on io. Since
	 * errors become FileResult.empty(), callers learn of a failure only through isAbsent().
	 */
	private Single<FileResult> createReciterSoundDownloadSingle(
		final ReciterType reciterType,
		final int page
	) {
		Timber.d("Creating download stream for reciter sound file for reciter: %s, page: %d", reciterType.readerName, page);

		return this.downloadFenmevioReciterSoundFile(reciterType, page)
			.subscribeOn(Schedulers.computation())
			.observeOn(Schedulers.io())
			.map(responseBody -> {
				return this.writeFenmevioReciterSoundFile(reciterType, page, responseBody);
			})
			.doOnError((throwable) -> {
				this.deleteFiles(reciterType, page, throwable);
			})
			.onErrorReturnItem(FileResult.empty())
			.doOnError((throwable) -> Timber.e(throwable, "Error while downloading reciter sound file!"));
	}

	public Single<ResponseBody> downloadFenmevioReciterSoundFile(final ReciterType reciterType, final int page) {
		// The page number is sent as a string next to the reciter's readerKey.
		return this.api.getReciterSound(reciterType.readerKey, String.valueOf(page), "mp3")
			.map(Response::body);
	}

	public Single<FileResult> getReciterSoundFile(final ReciterType reciterType, final int page) {
		File file = this.fileManager.getReciterSoundFile(reciterType, page);
		// A stored page is returned without a network call; a null path or a missing file falls
		// through to a download.
		if (file != null && file.exists()) {
			return Single.just(FileResult.of(file));
		}

		return this.createReciterSoundDownloadSingle(reciterType, page)
			.doOnError((throwable) -> {
				Timber.e(throwable, "Error while downloading the reciter sound file for %s, page: %s!", reciterType, page);
			})
			.doOnSuccess((result) -> {
				Timber.d("Download the reciter sound file completed for %s, page: %s!", reciterType, page);
			});
	}

	public Observable<DownloadStatus<ReciterType>> checkMissingReciterSoundFiles(
		final ReciterType reciterType
	) {
		var missingList = this.fileManager.generateMissingReciterSoundFileList(reciterType, false);
		var downloadStatus = new DownloadStatus<ReciterType>(reciterType, missingList.size());

		// flatMapSingle starts one download per missing page, so pages may run at once and finish
		// in any order. Every emission is the same DownloadStatus instance, whose total is the
		// missing count: 3 missing pages give a total of 3 and 3 emissions. An empty list
		// completes without emitting.
		return Observable.fromIterable(missingList)
			.flatMapSingle((page) -> {
				return this.createReciterSoundDownloadSingle(reciterType, page)
					.observeOn(Schedulers.io())
					.subscribeOn(AndroidSchedulers.mainThread())
					.map((result) -> {
						// A failed page gives an empty result and is not counted.
						if (!result.isAbsent()) {
							downloadStatus.incrementCompleted();
						}
						return downloadStatus;
					});
			});
	}

	private FileResult writeFenmevioReciterSoundFile(
		final ReciterType reciterType,
		final int page,
		final ResponseBody responseBody
	) throws IOException {
		// Write the response body into the local file
		Timber.d("Reciter sound file is downloaded, writing to file");
		// The old file is deleted and the directory created first, so the page is written fresh
		// into an existing folder.
		var soundFile = this.fileManager.getReciterSoundFile(reciterType, page);
		if (soundFile.exists()) {
			soundFile.delete();
		}
		this.fileManager.getReciterSoundFileDirectory(reciterType).mkdirs();
		soundFile.createNewFile();

		try (var fileOutputStream = new FileOutputStream(soundFile)) {
			try (var inputStream = responseBody.byteStream()) {
				var bytes = new byte[8192];
				var len = 0;

				// Copies in 8192-byte chunks until read no longer returns a positive count; both
				// streams are closed even if a write throws.
				while ((len = inputStream.read(bytes)) > 0) {
					fileOutputStream.write(bytes, 0, len);
				}
			}
		}
		Timber.d("Reciter sound wrote to real file");

		return FileResult.of(soundFile);
	}

	private void deleteFiles(
		final ReciterType reciterType,
		final int page,
		final Throwable e
	) {
		Timber.e(e);

		// Only this page's file is removed, so pages already downloaded in the same run are kept.
		var soundFile = this.fileManager.getReciterSoundFile(reciterType, page);
		if (soundFile.exists()) {
			soundFile.delete();
		}
	}

	public FileResult getReciterSoundFileWithoutSync(
		final ReciterType reciterType,
		final int page
	) {
		// Local lookup only; a missing page gives FileResult.empty() without starting a download.
		File file = this.fileManager.getReciterSoundFile(reciterType, page);
		if (file.exists()) {
			return FileResult.of(file);
		}

		return FileResult.empty();
	}

	public AppContentDownloadStatus checkReciterSoundIsDownloaded(
		final ReciterType reciterType
	) {
		var missingList = this.fileManager.generateMissingReciterSoundFileList(reciterType, false);
		var size = missingList.size();

		Timber.d(
			"checkReciterSoundIsDownloaded reciter: %s, size: %d", reciterType.readerName, size
		);

		// Uses the same thresholds as the cursor check: 605 or more missing pages give NONE, 1 to
		// 604 give PARTIAL, and none gives FULL.
		if (size >= 605) {
			return AppContentDownloadStatus.NONE;
		}
		else if (size > 0) {
			return AppContentDownloadStatus.PARTIAL;
		}
		return AppContentDownloadStatus.FULL;
	}

	public void deleteReciterSoundFiles(
		final ReciterType reciterType
	) {
		this.fileManager.deleteReciterSoundFiles(reciterType);
	}

	public File getTempFileForReciterSoundFile(
		final ReciterType reciterType,
		final int page
	) {
		return this.fileManager.getTempFileForReciterSoundFile(reciterType, page);
	}
}
