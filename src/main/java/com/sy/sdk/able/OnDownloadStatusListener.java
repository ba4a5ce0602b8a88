/*
 * Narrows FileDownloader's status listener to three events. The library's downloading, completed
 * and failed callbacks pass their arguments unchanged to the shorter abstract methods, so a
 * subclass writes its handling against those.
 */
package com.sy.sdk.able;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

/**
 * FileDownloader status listener that passes on only progress, completion and failure.
 */
public abstract class OnDownloadStatusListener implements OnFileDownloadStatusListener {

	public abstract void onFileDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed,
			long remainingTime);

	public abstract void onFileDownCompleted(DownloadFileInfo downloadFileInfo);

	public abstract void onFileDownFailed(String url, DownloadFileInfo downloadFileInfo,
			FileDownloadStatusFailReason failReason);

	@Override
	public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed,
			long remainingTime) {
		// Speed and remaining time pass through exactly as the library reports them, with no
		// conversion.
		onFileDownloading(downloadFileInfo, downloadSpeed, remainingTime);
	}

	@Override
	public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
		onFileDownCompleted(downloadFileInfo);
	}

	@Override
	public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo,
			FileDownloadStatusFailReason failReason) {
		onFileDownFailed(url, downloadFileInfo, failReason);
	}
}
