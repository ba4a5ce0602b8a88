/*
 * Stand-in for org.wlf.filedownloader.listener.OnDeleteDownloadFileListener of the FileDownloader
 * library (not served here), cut down to success and failure.
 */
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

public interface OnDeleteDownloadFileListener {

    void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileDeleted);

    void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, Exception failReason);
}
