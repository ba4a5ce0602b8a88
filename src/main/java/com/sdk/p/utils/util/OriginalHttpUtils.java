/*
 * Posts URL-encoded forms for the web pay flow and hands back the parsed JSON. payStart and
 * payQuery each build an OriginalRequestModel from the caller's what number and the full URL;
 * request then runs post on a new thread and posts the outcome to the main looper. post writes the
 * form, rejects any status other than 200 and reads the body as UTF-8. Any exception on the way,
 * including a body that is not JSON, reaches onErrorCall as the URL followed by the exception
 * text.
 */
package com.sdk.p.utils.util;

import android.os.Handler;
import android.os.Looper;

import com.sdk.p.utils.callback.HttpResultCallback;
import com.sdk.p.utils.model.OriginalRequestModel;
import com.sdk.p.utils.model.SYSWPayParameter;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The web pay server's calls, form posts under the order's url (rootUrl) answered with JSON:
 * payStart ({rootUrl}/pay/start) and payQuery ({rootUrl}/pay/query). A request runs on a thread of
 * its own; its answer reaches the callback on the main thread, a transport error or a reply that
 * is no JSON as onErrorCall.
 */
public class OriginalHttpUtils {
    private static final String PAY_START = "/pay/start";
    private static final String PAY_QUERY = "/pay/query";
    /**
     * Milliseconds, used for both connect and read, so a stalled server fails a request after
     * about 10 s in either phase.
     */
    private static final int TIMEOUT = 10000;

    /**
     * Starts paying the order; payStart signs orderID + payType with the order's key.
     */
    public static void payStart(int what, SYSWPayParameter payParameter, String rootUrl, int payType,
                                String cardNum, String cardPwd, String denomination,
                                HttpResultCallback<JSONObject> callback) {
        // what travels with the model and comes back as the first callback argument, so a single
        // callback can tell its requests apart.
        OriginalRequestModel model = new OriginalRequestModel(what, rootUrl + PAY_START,
                new HashMap<String, Object>());
        model.addParameter("orderID", payParameter.getOrderID());
        model.addParameter("money", payParameter.getMoney());
        model.addParameter("roleName", payParameter.getRoleName());
        model.addParameter("productDesc", payParameter.getProductDesc());
        // payType is added as an Integer, and post turns every value into text, so a payType of 2
        // goes as "2".
        model.addParameter("payType", payType);
        // The card fields are sent as given, and post turns a null value into the text "null".
        model.addParameter("cardNum", cardNum);
        model.addParameter("cardPwd", cardPwd);
        model.addParameter("denomination", denomination);
        // The signature input joins orderID, payType and key with no separator: orderID "A1",
        // payType 2 and key "k" give the MD5 of "A12k".
        model.addParameter("sign", EncryptionUtils.getMD5(payParameter.getOrderID() + payType + payParameter.getKey()));
        request(model, callback);
    }

    public static void payQuery(int what, String orderId, String rootUrl,
                                HttpResultCallback<JSONObject> callback) {
        OriginalRequestModel model = new OriginalRequestModel(what, rootUrl + PAY_QUERY,
                new HashMap<String, Object>());
        model.addParameter("orderID", orderId);
        request(model, callback);
    }

    private static void request(final OriginalRequestModel model,
                                final HttpResultCallback<JSONObject> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = null;
                String error = null;
                try {
                    // Only the body is parsed, so any valid JSON counts as success and the
                    // callback must check its fields.
                    result = new JSONObject(post(model.getRequestUrl(), model.getParameter()));
                } catch (Exception e) {
                    error = model.getRequestUrl() + " " + e;
                }
                final JSONObject answer = result;
                final String errorMsg = error;
                // A new Handler on the main looper each time, so the callback runs on the UI
                // thread whichever thread called payStart or payQuery.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer != null) {
                            callback.onSuccessCall(model.getRequestType(), answer);
                        } else {
                            callback.onErrorCall(model.getRequestType(), errorMsg);
                        }
                    }
                });
            }
        }).start();
    }

    private static String post(String url, Map<String, Object> parameter) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> entry : parameter.entrySet()) {
            // Puts a separator before every pair but the first. Since the map is a HashMap, the
            // order of the fields is not fixed.
            if (form.length() > 0)
                form.append('&');
            // Keys and values are percent-encoded as UTF-8, so for example a space becomes "+".
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 is an error, even another 2xx; the code is read again to
            // build the message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode());
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body is buffered in full and decoded as UTF-8, whatever charset the server
            // declares.
            return body.toString("UTF-8");
        } finally {
            // Runs on success and on failure alike, so the connection is always released.
            connection.disconnect();
        }
    }
}
