/*
 * Callback through which OrderTask hands a successfully created order's PayResult onward.
 */
package com.torrovo.sdk;

import com.torrovo.sdk.entry.PayResult;

public interface IOrderListener {
    void onSuccess(PayResult result);
}
