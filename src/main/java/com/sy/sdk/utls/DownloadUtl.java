package com.sy.sdk.utls;

import android.content.Context;

import com.sy.sdk.able.OnDownloadStatusListener;

import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;

/**
 * Downloads (the game update) through FileDownloader into FileUtl.getExternalStorageDirectory,
 * where ApkUtl.installApp looks for the file.
 */
public class DownloadUtl {

	private static DownloadUtl instance;

	private static OnDownloadStatusListener statusListener;

	public static synchronized DownloadUtl getInstance() {
		if (instance == null) {
			instance = new DownloadUtl();
		}
		return instance;
	}

	public static void initFileDownloader(Context context, int taskSize, int retryTimes) {
		FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(context);
		builder.configFileDownloadDir(FileUtl.getExternalStorageDirectory(context));
		builder.configDownloadTaskSize(taskSize);
		builder.configRetryDownloadTimes(retryTimes);
		FileDownloader.init(builder.build());
	}

	/**
	 * Starts the download; the listener (replacing the one of an earlier download) gets its status.
	 */
	public static void startDownFile(String url, OnDownloadStatusListener listener) {
		if (statusListener != null) {
			FileDownloader.unregisterDownloadStatusListener(statusListener);
		}
		statusListener = listener;
		FileDownloader.registerDownloadStatusListener(listener);
		FileDownloader.start(url);
	}

	/**
	 * Drops the download of the url and its file.
	 */
	public void deleteDownloadFile(String url, OnDeleteDownloadFileListener listener) {
		FileDownloader.delete(url, true, listener);
	}
}
