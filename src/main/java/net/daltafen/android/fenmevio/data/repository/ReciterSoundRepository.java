package net.daltafen.android.fenmevio.data.repository;

import timber.log.Timber;

import B3.k_2;


import j4.E_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.daltafen.android.fenmevio.data.api.ReciterSoundApi;
import net.daltafen.android.fenmevio.data.manager.ReciterSoundFileManager;
import net.daltafen.android.fenmevio.model.AppContentDownloadStatus;
import net.daltafen.android.fenmevio.model.DownloadStatus;
import net.daltafen.android.fenmevio.model.ReciterType;

import v2.e_2;
import v2.i_2;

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
	 * Downloads and stores a single page. On failure only that page's file is deleted, so pages
	 * already on disk are kept.
	 */
	private i_2<k_2> createReciterSoundDownloadSingle(
		final ReciterType reciterType,
		final int page
	) {
		Timber.d("Creating download stream for reciter sound file for reciter: %s, page: %d", reciterType.readerName, page);

		return this.downloadFenmevioReciterSoundFile(reciterType, page)
			.l(N2.a_2.a())
			.r(N2.a_2.b())
			.k(responseBody -> {
				return this.writeFenmevioReciterSoundFile(reciterType, page, responseBody);
			})
			.e((throwable) -> {
				this.deleteFiles(reciterType, page, throwable);
			})
			.o(k_2.a())
			.e((throwable) -> Timber.e(throwable, "Error while downloading reciter sound file!"));
	}

	public i_2<E_2> downloadFenmevioReciterSoundFile(final ReciterType reciterType, final int page) {
		// The page number is sent as its decimal string.
		return this.api.getReciterSound(reciterType.readerKey, String.valueOf(page), "mp3")
			.k(z4.E_2::a);
	}

	/**
	 * A non-null path that already exists is returned without any network call. Otherwise this
	 * page is downloaded.
	 */
	public i_2<k_2> getReciterSoundFile(final ReciterType reciterType, final int page) {
		File file = this.fileManager.getReciterSoundFile(reciterType, page);
		if (file != null && file.exists()) {
			return i_2.j(k_2.e(file));
		}

		return this.createReciterSoundDownloadSingle(reciterType, page)
			.e((throwable) -> {
				Timber.e(throwable, "Error while downloading the reciter sound file for %s, page: %s!", reciterType, page);
			})
			.g((result) -> {
				Timber.d("Download the reciter sound file completed for %s, page: %s!", reciterType, page);
			});
	}

	public e_2 checkMissingReciterSoundFiles(
		final ReciterType reciterType
	) {
		var missingList = this.fileManager.generateMissingReciterSoundFileList(reciterType, false);
		// The total is the number of pages missing when this method is called. One DownloadStatus
		// is shared by every page download, and each page that succeeds increments it, so it
		// reports running progress.
		var r = new DownloadStatus<ReciterType>(reciterType, missingList.size());

		return e_2.m(missingList)
			.f((page) -> {
				return this.createReciterSoundDownloadSingle(reciterType, page)
					.r(N2.a_2.b())
					.l(x2.a_2.a())
					.k((l) -> {
						r.incrementCompleted();
						return r;
					});
			});
	}

	private k_2 writeFenmevioReciterSoundFile(
		final ReciterType reciterType,
		final int page,
		final E_2 responseBody
	) throws IOException {
		// Write the response body into the local file
		Timber.d("Reciter sound file is downloaded, writing to file");
		// Any earlier file is removed, and the directory is created before createNewFile, which
		// throws IOException when the parent directory is missing.
		var soundFile = this.fileManager.getReciterSoundFile(reciterType, page);
		if (soundFile.exists()) {
			soundFile.delete();
		}
		this.fileManager.getReciterSoundFileDirectory(reciterType).mkdirs();
		soundFile.createNewFile();

		try (var fileOutputStream = new FileOutputStream(soundFile)) {
			try (var inputStream = responseBody.a()) {
				var bytes = new byte[8192];
				var len = 0;

				// Copies in 8192-byte chunks until read returns -1 at the end of the stream.
				while ((len = inputStream.read(bytes)) > 0) {
					fileOutputStream.write(bytes, 0, len);
				}
			}
		}
		Timber.d("Reciter sound wrote to real file");

		return k_2.e(soundFile);
	}

	private void deleteFiles(
		final ReciterType reciterType,
		final int page,
		final Throwable e
	) {
		Timber.e(e);

		var soundFile = this.fileManager.getReciterSoundFile(reciterType, page);
		if (soundFile.exists()) {
			soundFile.delete();
		}
	}

	public k_2 getReciterSoundFileWithoutSync(
		final ReciterType reciterType,
		final int page
	) {
		File file = this.fileManager.getReciterSoundFile(reciterType, page);
		if (file.exists()) {
			return k_2.e(file);
		}

		return k_2.a();
	}

	public AppContentDownloadStatus checkReciterSoundIsDownloaded(
		final ReciterType reciterType
	) {
		var missingList = this.fileManager.generateMissingReciterSoundFileList(reciterType, false);
		var size = missingList.size();

		Timber.d(
			"checkReciterSoundIsDownloaded reciter: %s, size: %d", reciterType.readerName, size
		);

		// Uses the same thresholds as the cursor check: 605 or more missing means none, 1 to 604
		// means partial, and 0 means full.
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
