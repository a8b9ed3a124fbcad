package net.daltafen.android.fenmevio.helpers;

import android.os.Handler;

import java.io.File;

import common.android.ui.BaseActivity;

import net.daltafen.android.fenmevio.utils.FileUtils;

/**
 * Deletes a file or folder with all its contents, then tells the handler (when one is given).
 */
public class FileDeleteThread extends Thread {

	private final Handler handler;
	private final String path;

	public FileDeleteThread(Handler handler, String path) {
		this.handler = handler;
		this.path = path;
	}

	@Override
	public void run() {
		FileUtils.remove(new File(path));
		if(handler != null)
			handler.sendEmptyMessage(BaseActivity.WORK_DONE);
	}
}
