package net.daltafen.android.fenmevio.util;

import android.os.Handler;

import java.io.File;
import java.util.List;

import injection.AppComponentHolder;

import net.daltafen.android.fenmevio.data.repository.HatRepository;
import net.daltafen.android.fenmevio.model.HatType;

/**
 * Downloads the given page files ("<page>.dat") of the script whose folder is hatDirectory, one
 * after another, through the program's HatRepository (which writes them into that folder). After
 * each file the handler gets fileMessage with arg1 = the page number; when a file cannot be had it
 * gets 8192 and the rest are not fetched.
 */
public class HatDownloader extends Thread
{
	private final Handler handler;
	private final List<String> fileNames;
	private final HatType hatType;
	// sent with arg1 = total, arg2 = files done before each file; -1 sends none
	private final int progressMessage;
	private final int fileMessage;
	// false once the last file is done, a download failed or the download was cancelled
	private volatile boolean downloading = true;


	/**
	 * The data and temp folders are the repository's own; the hat folder's name is the script's.
	 */
	public HatDownloader(Handler handler, List<String> fileNames, String dataDirectory, String hatDirectory,
			String tempDirectory, int progressMessage, int fileMessage)
	{
		super("HatDownloader");
		this.handler = handler;
		this.fileNames = fileNames;
		this.hatType = HatType.fromString(new File(hatDirectory).getName());
		this.progressMessage = progressMessage;
		this.fileMessage = fileMessage;
	}


	@Override
	public void run()
	{
		final HatRepository repository = AppComponentHolder.getComponent().getHatRepository();
		for (int i = 0; i < fileNames.size() && downloading; i++)
		{
			if (progressMessage != -1)
			{
				handler.obtainMessage(progressMessage, fileNames.size(), i).sendToTarget();
			}
			final String fileName = fileNames.get(i);
			final int page = Integer.parseInt(fileName.substring(0, fileName.indexOf('.')));
			if (repository.getHatFile(hatType, page).blockingGet().isAbsent())
			{
				downloading = false;
				handler.sendEmptyMessage(8192);
				return;
			}
			// cleared before the last file's message, so that its receiver sees the download done
			if (i == fileNames.size() - 1)
			{
				downloading = false;
			}
			handler.obtainMessage(fileMessage, page, 0).sendToTarget();
		}
	}


	public boolean isDownloading()
	{
		return downloading;
	}


	/**
	 * Stops after the file being downloaded.
	 */
	public void cancelDownload()
	{
		downloading = false;
	}
}
