package com.torrovo.sdk.utils;

import android.util.Log;

import com.torrovo.sdk.UnifySDK;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Upload event data.
 */
public class EventUploader implements Runnable {
    private final String url;
    private final ConnectionStore connectionStore;
    private final SSLContext sslContext;

    /**
     * Create a new uploader for the given parameters.
     *
     * @param url             The URL to POST the data to.
     * @param connectionStore The local connection store.
     * @param sslContext      The SSL context.
     */
    EventUploader(String url, ConnectionStore connectionStore, SSLContext sslContext) {
        this.url = url;
        this.connectionStore = connectionStore;
        this.sslContext = sslContext;
    }

    /**
     * Post data to the server.
     *
     * @param data The data to POST.
     * @return The HttpURLConnection that was posted to.
     * @throws java.io.IOException
     */
    URLConnection post(String data) throws IOException {
        // The 30-second connect and read timeouts stop a stalled request from holding the single
        // upload thread indefinitely.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(30 * 1000);
        connection.setReadTimeout(30 * 1000);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (sslContext != null && connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
        }
        OutputStream os = connection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(os, "UTF-8"));
        // The body is written as UTF-8. Calling getOutputStream already opens the connection, so
        // the later connect() call has no further effect. A failed write disconnects here, as the
        // caller never gets the connection to disconnect.
        try {
            writer.write(data);
            writer.flush();
        } catch (IOException e) {
            connection.disconnect();
            throw e;
        }
        writer.close();
        os.close();
        return connection;
    }

    @Override
    public void run() {
        // Drains the store one event per pass, always taking the first stored entry. Ends when the
        // store is empty, or on the first failure that should be retried later.
        for (; ; ) {
            final String[] connections = connectionStore.getConnections();
            if (connections == null || connections.length == 0) {
                break;
            }

            // try to upload all connections
            final String connection = connections[0];
            URLConnection urlConnection = null;

            Map<String, String> params = new HashMap<String, String>();
            params.put("plat", "1");
            // The signature covers every param added before it, including data. sign_type and sign
            // are added afterwards and are not signed.
            params.put("aid", Integer.toString(UnifySDK.getInstance().getAppID()));
            params.put("cid", Integer.toString(AppInfo.getInstance().getChannel()));
            params.put("scid", AppInfo.getInstance().getSubChannel());
            params.put("did", DeviceInfo.getInstance().getDeviceId());
            params.put("uid", DeviceInfo.getInstance().getLastUserId());
            params.put("data", connection);

            String sign = SignUtils.getSign(params, "HMACSHA1", UnifySDK.getInstance().getAppKey());
            params.put("sign_type", "HMACSHA1");
            params.put("sign", sign);

            String outString = HttpUtils.getPostDataString(params);
            try {
                urlConnection = post(outString);
                urlConnection.connect();

                boolean success = true;
                int response = 0;
                if (urlConnection instanceof HttpURLConnection) {
                    HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
                    response = httpURLConnection.getResponseCode();
                    // Any 2xx code counts as delivered.
                    success = (response >= 200 && response < 300);
                    if (!success) {
                        Log.w("UnifySDK", "HTTP error response code was " + response + " from submitting event data: " + outString);
                    }
                }

                // On 2xx or 4xx the event is removed. On other codes, and on exceptions, the loop
                // stops and the event stays stored for the next uploadPending call.
                if (success) {
                    // Remove the uploaded connection from the store.
                    connectionStore.removeConnection(connection);
                } else if (response >= 400 && response < 500) {
                    // Client errors will not succeed on retry, so drop the connection.
                    connectionStore.removeConnection(connection);
                } else {
                    return;
                }
            } catch (Exception e) {
                Log.w("UnifySDK", "Got exception while trying to submit event data: " + outString, e);
                return;
            } finally {
                if (urlConnection != null && urlConnection instanceof HttpURLConnection) {
                    ((HttpURLConnection) urlConnection).disconnect();
                }
            }
        }
    }

}
