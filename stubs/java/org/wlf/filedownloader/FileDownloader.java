/*
 * Stand-in for org.wlf.filedownloader.FileDownloader of the FileDownloader library (not served
 * here), with the members the SDK uses: downloads over HTTP on background threads into the
 * configured folder (retrying as configured) and reports progress, completion and failure to
 * the registered listeners on the main thread.
 */
package org.wlf.filedownloader;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener.FileDownloadStatusFailReason;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This stub offers only init, listeners, start and delete, while the library's FileDownloader can
 * also pause a download and restart it.
 */
public final class FileDownloader {

    private static final int TIMEOUT = 15000;
    private static final long PROGRESS_INTERVAL = 200;

    private static final Set<OnFileDownloadStatusListener> listeners = new CopyOnWriteArraySet<>();
    private static final Map<String, DownloadFileInfo> downloads = new ConcurrentHashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static FileDownloadConfiguration configuration;
    private static ExecutorService executor;

    private FileDownloader() {
    }

    public static synchronized void init(FileDownloadConfiguration configuration) {
        FileDownloader.configuration = configuration;
        if (executor == null) {
            executor = Executors.newFixedThreadPool(configuration.downloadTaskSize);
        }
    }

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        listeners.remove(listener);
    }

    /**
     * This stub always downloads from byte zero into a new file, while the library resumes an
     * earlier partial download of the same url from where it stopped.
     */
    public static void start(final String url) {
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        final DownloadFileInfo info = new DownloadFileInfo(url, configuration.fileDownloadDir,
                TextUtils.isEmpty(name) ? "download" : name);
        downloads.put(url == null ? "" : url, info);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (int attempt = 0; ; attempt++) {
                    try {
                        download(info);
                        notifyCompleted(info);
                        return;
                    } catch (FileDownloadStatusFailReason reason) {
                        if (attempt >= configuration.retryDownloadTimes
                                || !reason.getType().equals(FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT)
                                && !reason.getType().equals(FileDownloadStatusFailReason.TYPE_NETWORK_DENIED)) {
                            notifyFailed(info, reason);
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * Forgets the download of the url, deleting its file when asked.
     */
    public static void delete(String url, boolean deleteDownloadedFile, final OnDeleteDownloadFileListener listener) {
        final DownloadFileInfo info = url == null ? null : downloads.remove(url);
        final boolean deleted = info != null && (!deleteDownloadedFile || !new File(info.getFilePath()).exists()
                || new File(info.getFilePath()).delete());
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (deleted) {
                    listener.onDeleteDownloadFileSuccess(info);
                } else {
                    listener.onDeleteDownloadFileFailed(info, new IOException("cannot delete the download"));
                }
            }
        });
    }

    private static void download(DownloadFileInfo info) throws FileDownloadStatusFailReason {
        URL url;
        try {
            url = new URL(info.getUrl());
        } catch (MalformedURLException e) {
            throw new FileDownloadStatusFailReason(String.valueOf(e.getMessage()),
                    FileDownloadStatusFailReason.TYPE_URL_ILLEGAL);
        }
        if (!url.getProtocol().startsWith("http")) {
            throw new FileDownloadStatusFailReason(info.getUrl(), FileDownloadStatusFailReason.TYPE_URL_ILLEGAL);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new FileDownloadStatusFailReason("HTTP " + connection.getResponseCode(),
                        FileDownloadStatusFailReason.TYPE_UNKNOWN);
            }
            info.fileSize = connection.getContentLength();
            info.downloadedSize = 0;
            File dir = new File(info.getFileDir());
            dir.mkdirs();
            if (info.fileSize > dir.getUsableSpace()) {
                throw new FileDownloadStatusFailReason(info.getFileDir(),
                        FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL);
            }
            copy(info, connection.getInputStream());
        } catch (SocketTimeoutException e) {
            throw new FileDownloadStatusFailReason(String.valueOf(e.getMessage()),
                    FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT);
        } catch (IOException e) {
            throw new FileDownloadStatusFailReason(String.valueOf(e.getMessage()),
                    FileDownloadStatusFailReason.TYPE_NETWORK_DENIED);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void copy(DownloadFileInfo info, InputStream in) throws IOException, FileDownloadStatusFailReason {
        long start = SystemClock.elapsedRealtime();
        long lastReport = 0;
        byte[] buffer = new byte[8192];
        OutputStream out;
        try {
            out = new FileOutputStream(info.getFilePath());
        } catch (IOException e) {
            in.close();
            throw new FileDownloadStatusFailReason(String.valueOf(e.getMessage()),
                    FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL);
        }
        try {
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                info.downloadedSize += len;
                long now = SystemClock.elapsedRealtime();
                if (now - lastReport >= PROGRESS_INTERVAL) {
                    lastReport = now;
                    notifyDownloading(info, start, now);
                }
            }
            notifyDownloading(info, start, SystemClock.elapsedRealtime());
        } finally {
            out.close();
            in.close();
        }
    }

    private static void notifyDownloading(final DownloadFileInfo info, long start, long now) {
        // speed in KB/s, remaining time in seconds
        final float speed = info.downloadedSize / 1024f / Math.max(1, now - start) * 1000;
        final long remaining = info.fileSize <= 0 || speed <= 0 ? -1
                : (long) ((info.fileSize - info.downloadedSize) / 1024f / speed);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnFileDownloadStatusListener listener : listeners) {
                    listener.onFileDownloadStatusDownloading(info, speed, remaining);
                }
            }
        });
    }

    private static void notifyCompleted(final DownloadFileInfo info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnFileDownloadStatusListener listener : listeners) {
                    listener.onFileDownloadStatusCompleted(info);
                }
            }
        });
    }

    private static void notifyFailed(final DownloadFileInfo info, final FileDownloadStatusFailReason reason) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnFileDownloadStatusListener listener : listeners) {
                    listener.onFileDownloadStatusFailed(info.getUrl(), info, reason);
                }
            }
        });
    }
}
