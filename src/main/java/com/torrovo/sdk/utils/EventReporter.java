package com.torrovo.sdk.utils;

import android.content.Context;

import com.torrovo.sdk.entry.EventInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONObject;

/**
 * The event reporter reports user events to the configured server.
 */
@SuppressWarnings("unused")
public class EventReporter {
    /**
     * Base64 certificate strings used for pinning. When either list is non-null, setUrl builds an
     * SSLContext around PublicKeyTrustManager.
     */
    protected static List<String> pinnedKeys;
    protected static List<String> pinnedCertificates;

    private String url;
    private ExecutorService executor;
    private Future<?> pendingUpload;
    private Context context;
    private ConnectionStore connectionStore;
    private SSLContext sslContext;

    // the time window of recent events
    private static final TimeWindow window = new TimeWindow();

    /**
     * Queues a SessionEnd track event and triggers an upload, and does nothing until configured.
     * If building the event fails, the error is printed and the upload of already stored events
     * still runs.
     */
    public void reportSessionEnd(int duration) {
        if (isConfigured()) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("session_id", DeviceInfo.getInstance().getSessionId());
                properties.put("duration", duration);
                EventInfo eventInfo = new EventInfo();
                eventInfo.setType("track");
                eventInfo.setEvent("SessionEnd");
                eventInfo.setProperties(properties);
                String out = eventInfo.toJson();
                if (out != null) {
                    connectionStore.addConnection(out);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            uploadPending();
        }
    }

    /**
     * Sets context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Sets connection store.
     */
    public void setConnectionStore(ConnectionStore connectionStore) {
        this.connectionStore = connectionStore;
    }

    /**
     * Set the URL to publish events to.
     */
    public void setUrl(String url) {
        this.url = url;
        // The pins are read only here, so they must be set before setUrl for them to take effect.
        if (pinnedKeys != null || pinnedCertificates != null) {
            try {
                TrustManager[] trustManagers = new TrustManager[]{
                        new PublicKeyTrustManager(pinnedKeys, pinnedCertificates)
                };

                sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagers, null);
            } catch (Throwable t) {
                t.printStackTrace();
                // Without the pinning that was asked for, nothing is uploaded: isConfigured fails.
                this.url = null;
            }
        } else {
            sslContext = null;
        }
    }

    /**
     * Test if the event reporter is correctly configured.
     *
     * @return True if the context, the connection store and a valid URL have been set,
     * and the URL uses https when keys or certificates are pinned.
     */
    boolean isConfigured() {
        // An https prefix is required only when pinnedKeys or pinnedCertificates is non-null.
        return context != null && connectionStore != null && url != null && isValidUrl(url) && !((pinnedKeys != null || pinnedCertificates != null) && !url.startsWith("https"));
    }

    /**
     * Make sure the single-threaded executor has been set up.
     */
    void ensureExecutor() {
        // A single thread keeps uploads sequential, so two uploaders never work on the stored
        // events at once.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Report an event. The events are stored locally, and uploaded when possible.
     *
     * @param eventJson JSON object string to upload to the server
     */
    public void reportEvent(String eventJson) {
        // check if the event reporter has been properly configured yet
        if (isConfigured()) {
            // append the newest request to the connectionStore
            connectionStore.addConnection(eventJson);
            // Events are stored before uploading so they survive a failed upload or a restart.
            uploadPending();
        }
    }

    /**
     * Upload pending events. The update is submitted on a separate thread and loops until
     * all pending events have been uploaded.
     */
    void uploadPending() {
        // connectionStore must be set before this runs, or isEmpty throws NullPointerException.
        if (url == null || !isValidUrl(url) || connectionStore.isEmpty()) {
            return;
        }
        // At most one uploader runs at a time. An event added while one is running is picked up by
        // that uploader, which rereads the store on each pass.
        if (pendingUpload == null || pendingUpload.isDone()) {
            ensureExecutor();
            EventUploader uploader = new EventUploader(url, connectionStore, sslContext);
            pendingUpload = executor.submit(uploader);
        }
    }

    /**
     * Check whether the URL is legal.
     *
     * @param url The URL to verify.
     * @return True if the URL is non-empty and well-formed.
     */
    boolean isValidUrl(String url) {
        // Only the syntax is checked, and no connection is made.
        if (url == null || url.length() <= 0) return false;

        try {
            new URL(url);
        } catch (MalformedURLException ex) {
            return false;
        }

        return true;
    }

    static class TimeWindow {
        // list of time stamps
        final List<Long> timestamps;
        // start time of the window
        final long startTime;

        TimeWindow() {
            timestamps = new ArrayList<Long>(10);
            startTime = 0;
        }
    }
}
