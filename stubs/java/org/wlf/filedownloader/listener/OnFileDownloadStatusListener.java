/*
 * Stand-in for org.wlf.filedownloader.listener.OnFileDownloadStatusListener of the FileDownloader
 * library (not served here): the download states the SDK uses, and the failure reason.
 */
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.file_download.base.HttpFailReason;

/**
 * The library's listener also has waiting, preparing, prepared and paused callbacks, which this
 * stub lacks, so a download here reports only progress, completion and failure.
 */
public interface OnFileDownloadStatusListener {

    void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime);

    void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo);

    void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo,
                                    FileDownloadStatusFailReason failReason);

    class FileDownloadStatusFailReason extends Exception {

        public static final String TYPE_URL_ILLEGAL = FileDownloadStatusFailReason.class.getName() + "_TYPE_URL_ILLEGAL";
        public static final String TYPE_STORAGE_SPACE_IS_FULL = FileDownloadStatusFailReason.class.getName()
                + "_TYPE_STORAGE_SPACE_IS_FULL";
        public static final String TYPE_NETWORK_DENIED = HttpFailReason.TYPE_NETWORK_DENIED;
        public static final String TYPE_NETWORK_TIMEOUT = HttpFailReason.TYPE_NETWORK_TIMEOUT;
        public static final String TYPE_UNKNOWN = FileDownloadStatusFailReason.class.getName() + "_TYPE_UNKNOWN";

        private final String type;

        public FileDownloadStatusFailReason(String detailMessage, String type) {
            super(detailMessage);
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
