/*
 * Polls the payment status of one order from a background service and reports the result.
 * onStartCommand reads orderId and rootUrl from the intent and schedules run every time
 * milliseconds; each run sends a query through OriginalHttpUtils with this as the result callback.
 * It also arms a second executor that reports a payment error after 600 seconds. onSuccessCall
 * inspects the returned JSON and, when the payment is finished, notifies CallbackManager listeners
 * and the SYSWPay callback. Success, the timeout and onDestroy all end in cancelTimer, which stops
 * both executors and the service.
 */
package com.sdk.p.utils.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.sdk.p.utils.SYSWPay;
import com.sdk.p.utils.callback.HttpResultCallback;
import com.sdk.p.utils.util.CallbackManager;
import com.sdk.p.utils.util.OriginalHttpUtils;
import com.sdk.p.utils.util.SdkLog;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PayQueryServer
        extends
            Service implements HttpResultCallback<JSONObject>, Runnable {

    private static final String TAG = "PayQueryServer";
    /**
     * Runs the repeating status query; a new single-thread executor replaces it whenever a
     * different order arrives.
     */
    private ScheduledThreadPoolExecutor threadPoolExecutor;
    /**
     * Runs the timeout task for the current order; like the poller, it is replaced for each new
     * order.
     */
    private ScheduledThreadPoolExecutor executor;

    /**
     * Stays empty until the first start with an orderId, so the duplicate-order check cannot match
     * before then.
     */
    private String orderId = "";
    /**
     * Polling period in milliseconds; with the 600-second timeout this allows about 120 queries
     * per order.
     */
    private int time = 5000;
    private String rootUrl;

    /**
     * Shuts down both executors without interrupting a query already running, then stops the
     * service; the null checks cover a call made before any order was started.
     */
    private void cancelTimer() {
        if (threadPoolExecutor != null)
            threadPoolExecutor.shutdown();
        if (executor != null)
            executor.shutdown();
        stopSelf();
    }

    private void request() {
        SdkLog.d(TAG, "request");
        // Passes this as the HttpResultCallback, so the reply comes back through onSuccessCall or
        // onErrorCall.
        OriginalHttpUtils.payQuery(10, orderId, rootUrl, this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service works only through startService.
        return null;
    }

    @Override
    public void onDestroy() {
        cancelTimer();
        super.onDestroy();
    }

    @Override
    public void onErrorCall(int request_code, String errorMsg) {
        // A failed query is only logged; the fixed-rate schedule keeps polling until success or
        // the timeout.
        SdkLog.e(TAG, errorMsg);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SdkLog.i(TAG, "start payQuery service");
        // A start without an orderId changes nothing here but still reaches the shutdown-policy
        // line below.
        if (intent != null && intent.hasExtra("orderId")) {
            // the same order is already being polled
            if (!TextUtils.isEmpty(orderId)
                    && orderId.equals(intent.getStringExtra("orderId"))) {
                return super.onStartCommand(intent, flags, startId);
            }
            orderId = intent.getStringExtra("orderId");
            rootUrl = intent.getStringExtra("rootUrl");
            // a new order: the previous one's polling and timeout stop
            if (threadPoolExecutor != null)
                threadPoolExecutor.shutdown();
            if (executor != null)
                executor.shutdown();
            threadPoolExecutor = new ScheduledThreadPoolExecutor(1);
            executor = new ScheduledThreadPoolExecutor(1);
            threadPoolExecutor.scheduleAtFixedRate(this, 0, time,
                    TimeUnit.MILLISECONDS);
            // After shutdown this executor drops polls that are still waiting, so cancelTimer
            // prevents further queries after the current one.
            threadPoolExecutor.setExecuteExistingDelayedTasksAfterShutdownPolicy(
                    false);
            // gives up polling after 600 seconds
            executor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // no callback once the game's activity is destroyed (SYSWPay.onDestroy)
                    if (SYSWPay.getCallback() != null)
                        SYSWPay.getCallback().onPayError();
                    cancelTimer();
                }
            }, 600L, 1l, TimeUnit.SECONDS);
        }
        // Applied on every start, including the duplicate-order and no-orderId paths, as long as
        // an order was started earlier.
        if (executor != null)
            executor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onSuccessCall(int request_code, JSONObject object) {
        try {
            // A state of 1 marks a usable reply; any other value logs the server's msg and polling
            // continues.
            if (1 == object.getInt("state")) {
                int payState = object.getInt("payState");
                // Only payState 2 or 3 ends polling; any other value leaves the next scheduled
                // query to check again.
                if (payState == 2 || payState == 3) {
                    // Listeners receive rootUrl followed by "/pay/success?orderID=" and the order;
                    // for example, root "R" and order "A1" give "R/pay/success?orderID=A1".
                    CallbackManager.sendQueryCallback(new StringBuilder(rootUrl)
                            .append("/pay/success?orderID=").append(orderId)
                            .toString());
                    if (SYSWPay.getCallback() != null)
                        SYSWPay.getCallback().onPaySuccess();
                    cancelTimer();
                }
            } else {
                SdkLog.e(object.getString("msg"));
            }
        } catch (JSONException e) {
            // A missing state or payState key ends up here and is only logged; polling goes on.
            e.printStackTrace();
            SdkLog.e(e.getMessage());
        }
    }

    @Override
    public void run() {
        request();
    }
}
