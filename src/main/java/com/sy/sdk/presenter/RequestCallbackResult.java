/*
 * Logs the msg text, status and request id of each server reply, or the error text, under the
 * RequestCallbackResult tag, and does nothing else with them.
 */
package com.sy.sdk.presenter;

import android.util.Log;

import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.ResultItem;

public class RequestCallbackResult implements RequestCallback {
    @Override
    public void onSuccess(int requestId, ResultItem resultItem) {
        Log.i("RequestCallbackResult",resultItem.getString("msg") + " status is " + resultItem.getIntValue("status") + " what is " + requestId);
    }

    @Override
    public void onError(int requestId, String error) {
        Log.i("RequestCallbackResult",error);
    }
}
