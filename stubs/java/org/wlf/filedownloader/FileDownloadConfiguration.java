/*
 * Stand-in for org.wlf.filedownloader.FileDownloadConfiguration of the FileDownloader library
 * (not served here): download folder, parallel tasks and retries.
 */
package org.wlf.filedownloader;

import android.content.Context;

public class FileDownloadConfiguration {

    String fileDownloadDir;
    int downloadTaskSize = 2;
    int retryDownloadTimes;

    public static class Builder {

        private final FileDownloadConfiguration configuration = new FileDownloadConfiguration();

        public Builder(Context context) {
            configuration.fileDownloadDir = context.getFilesDir().getAbsolutePath() + "/file_downloader";
        }

        public Builder configFileDownloadDir(String fileDownloadDir) {
            configuration.fileDownloadDir = fileDownloadDir;
            return this;
        }

        public Builder configDownloadTaskSize(int downloadTaskSize) {
            configuration.downloadTaskSize = Math.max(1, downloadTaskSize);
            return this;
        }

        public Builder configRetryDownloadTimes(int retryDownloadTimes) {
            configuration.retryDownloadTimes = Math.max(0, retryDownloadTimes);
            return this;
        }

        public FileDownloadConfiguration build() {
            return configuration;
        }
    }
}
