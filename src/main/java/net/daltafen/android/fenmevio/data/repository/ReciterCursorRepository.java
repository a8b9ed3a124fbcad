/*
 * Fetches a reciter's cursor data as one zip archive, stores it and unpacks it into the reciter's
 * cursor directory, with the file manager giving every path and the API making the request. A
 * download is an RxJava chain that requests the zip, writes the body to the zip file, unzips it
 * and deletes the archive. Any failure in that chain wipes the reciter's cursor files and ends in
 * an empty FileResult instead of an error. downloadReciterCursorFile tries a stored zip first and
 * falls back to that chain, while checkMissingReciterCursorFiles starts it only when some cursor
 * files are missing.
 */
package net.daltafen.android.fenmevio.data.repository;

import timber.log.Timber;

import common.FileResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.daltafen.android.fenmevio.data.api.ReciterCursorApi;
import net.daltafen.android.fenmevio.data.manager.ReciterCursorFileManager;
import net.daltafen.android.fenmevio.model.AppContentDownloadStatus;
import net.daltafen.android.fenmevio.model.DownloadStatus;
import net.daltafen.android.fenmevio.model.ReciterType;
import net.daltafen.android.fenmevio.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.Response;

public class ReciterCursorRepository {
	private final ReciterCursorFileManager fileManager;
	private final ReciterCursorApi api;

	public ReciterCursorRepository(
		final ReciterCursorFileManager fileManager,
		final ReciterCursorApi api
	) {
		this.fileManager = fileManager;
		this.api = api;
	}


	/**
	 * The request is subscribed on the computation scheduler and the writing and unzipping run on
	 * io. Because errors become FileResult.empty(), subscribers never see a failure and must check
	 * isAbsent() to tell success from failure.
	 */
	private Single<FileResult> createReciterCursorDownloadSingle(
		final ReciterType reciterType
	) {
		Timber.d("Creating download stream for reciter cursor file for reciter: %s", reciterType.readerName);

		return this.downloadFenmevioReciterCursorFile(reciterType)
			.subscribeOn(Schedulers.computation())
			.observeOn(Schedulers.io())
			.map(responseBody -> {
				return this.writeFenmevioReciterCursorFile(reciterType, responseBody);
			})
			.map(file -> {
				return this.unzipFenmevioReciterCursorFile(reciterType, file);
			})
			.doOnError((throwable) -> {
				// Runs before the error is swallowed, so a half-written zip or a partly unpacked
				// directory is removed and a later check counts those files as missing again.
				this.deleteFiles(reciterType, throwable);
			})
			.onErrorReturnItem(FileResult.empty())
			.doOnError((throwable) -> Timber.e(throwable, "Error while downloading reciter file!"));
	}

	public Single<ResponseBody> downloadFenmevioReciterCursorFile(final ReciterType reciterType) {
		return this.api.getReciterCursor(reciterType.readerKey, "takip", "zip")
			.map(Response::body);
	}

	public Single<FileResult> downloadReciterCursorFile(final ReciterType reciterType) {
		return Single.fromCallable(() -> this.fileManager.getReciterCursorZipFile(reciterType))
			.map(file -> {
				if (!file.exists()) {
					Timber.d("Reciter zip not found!");
					// Throwing here routes the call into the download fallback below, the same
					// path an unzip failure takes. The fallback chain is built on every call, so
					// its creation log appears even when the local zip is used, but it only runs
					// on error.
					throw new FileNotFoundException("Zip file not found!");
				}
				return this.unzipFenmevioReciterCursorFile(reciterType, file);
			})
			.onErrorResumeNext(createReciterCursorDownloadSingle(reciterType)
				.doOnError((throwable) -> {
					Timber.e(throwable, "Error while downloading the reciter cursor file for %s", reciterType);
				})
				.doOnSuccess((result) -> {
					Timber.d("DUCK Download the reciter cursor file completed for %s!", reciterType);
				})
			);
	}

	public Observable<DownloadStatus<ReciterType>> checkMissingReciterCursorFiles(
		final ReciterType reciterType
	) {
		var status = this.checkReciterCursorIsDownloaded(reciterType);
		if (status == AppContentDownloadStatus.FULL) {
			return Observable.empty();
		}
		// The whole data set comes as one archive, so the total is 1 and the single emitted status
		// shows either 1 or 0 completed.
		var downloadStatus = new DownloadStatus<ReciterType>(reciterType, 1);

		return this.createReciterCursorDownloadSingle(reciterType)
			.observeOn(Schedulers.io())
			.subscribeOn(AndroidSchedulers.mainThread())
			.map((result) -> {
				// A failed download gives an empty result and is not counted.
				if (!result.isAbsent()) {
					downloadStatus.incrementCompleted();
				}
				return downloadStatus;
			})
			.toObservable();
	}

	/**
	 * Writes the downloaded response body into the local zip file.
	 * @param reciterType The reciter type
	 * @param responseBody The response body
	 * @return The zip file
	 */
	private File writeFenmevioReciterCursorFile(
		final ReciterType reciterType,
		final ResponseBody responseBody
	) throws IOException {
		// Write the response body into the local file
		Timber.d("Reciter cursor file is downloaded, writing to file");
		// The old zip is deleted and the directory created first, so the file is made fresh inside
		// an existing folder before the stream opens.
		var zipFile = this.fileManager.getReciterCursorZipFile(reciterType);
		if (zipFile.exists()) {
			zipFile.delete();
		}
		this.fileManager.getReciterCursorFileDirectory(reciterType).mkdirs();
		zipFile.createNewFile();
		try (var fileOutputStream = new FileOutputStream(zipFile)) {
			try (var inputStream = responseBody.byteStream()) {
				var bytes = new byte[8192];
				var len = 0;

				// Copies in 8192-byte chunks until read no longer returns a positive count;
				// try-with-resources closes both streams even when a write fails, and the
				// IOException then reaches the chain's error handling.
				while ((len = inputStream.read(bytes)) > 0) {
					fileOutputStream.write(bytes, 0, len);
				}
			}
		}
		Timber.d("Reciter cursor wrote to real file");

		return zipFile;
	}

	/**
	 * Unzips the zip file into the reciter cursor directory and deletes the zip file.
	 * @param reciterType The reciter type
	 * @param zipFile The zip file
	 * @return The deleted zip file
	 */
	private FileResult unzipFenmevioReciterCursorFile(
		final ReciterType reciterType,
		final File zipFile
	) throws CloneNotSupportedException {
		Timber.d("Reciter cursor unzipping");
		// The archive is deleted only after unpacking succeeds; if unzipping throws, deleteFiles
		// removes the reciter's cursor files instead.
		FileUtils.unzipFileToDirectory(zipFile, this.fileManager.getReciterCursorFileDirectory(reciterType));
		zipFile.delete();
		Timber.d("Reciter cursor unzipping completed");
		return FileResult.of(zipFile);
	}

	private void deleteFiles(
		final ReciterType reciterType,
		final Throwable e
	) {
		Timber.e(e);
		// Clears every cursor file of the reciter, not just the zip, because the failure may come
		// after part of the archive was unpacked.
		this.fileManager.deleteReciterCursorFiles(reciterType);
	}

	/**
	 * Returns the reciter cursor file if it already exists locally, without downloading it.
	 */
	public FileResult getReciterCursorFileWithoutSync(
		final ReciterType reciterType,
		final int index
	) {
		// Looks only at local storage for the file at this index; an absent file gives
		// FileResult.empty() and starts no download.
		var file = this.fileManager.getReciterCursorFile(reciterType, index);
		if (file.exists()) {
			return FileResult.of(file);
		}
		return FileResult.empty();
	}

	public AppContentDownloadStatus checkReciterCursorIsDownloaded(
		final ReciterType reciterType
	) {
		// Classifies by how many cursor files the file manager reports missing: 605 or more gives
		// NONE, 1 to 604 gives PARTIAL and 0 gives FULL. For example, 12 missing files yield
		// PARTIAL, so checkMissingReciterCursorFiles downloads the archive.
		var missingList = this.fileManager.generateMissingReciterCursorFileList(reciterType, false);
		var size = missingList.size();

		Timber.d(
			"checkReciterCursorIsDownloaded reciter: %s, size: %d", reciterType.readerName, size
		);

		if (size >= 605) {
			return AppContentDownloadStatus.NONE;
		}
		else if (size > 0) {
			return AppContentDownloadStatus.PARTIAL;
		}
		return AppContentDownloadStatus.FULL;
	}

	public void deleteReciterCursorFiles(
		final ReciterType reciterType
	) {
		this.fileManager.deleteReciterCursorFiles(reciterType);
	}

	public File getTempFileForReciterCursorFile(
		final ReciterType reciterType
	) {
		return this.fileManager.getTempFileForReciterCursorFile(reciterType);
	}
}
