/*
 * Stand-in for org.wlf.filedownloader.DownloadFileInfo of the FileDownloader library (not served
 * here): url, file and sizes of one download.
 */
package org.wlf.filedownloader;

/**
 * This stub keeps no download status, while the library's DownloadFileInfo also reports the
 * download's state through getStatus().
 */
public class DownloadFileInfo {

    private final String url;
    private final String fileDir;
    private final String fileName;
    volatile long fileSize;
    volatile long downloadedSize;

    DownloadFileInfo(String url, String fileDir, String fileName) {
        this.url = url;
        this.fileDir = fileDir;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getFileDir() {
        return fileDir;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return fileDir + "/" + fileName;
    }

    public long getFileSizeLong() {
        return fileSize;
    }

    public long getDownloadedSizeLong() {
        return downloadedSize;
    }
}
