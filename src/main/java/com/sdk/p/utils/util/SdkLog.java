/*
 * Writes the pay module's debug, info and error messages to Android's Log, checking
 * SdkConfig.isDebug() on every call, so turning debug on or off takes effect at once.
 */
package com.sdk.p.utils.util;

import android.util.Log;

import com.sdk.p.utils.SdkConfig;

/**
 * The pay module's log, written while SdkConfig.isDebug(); the one-argument forms use the
 * module's own tag.
 */
public class SdkLog {
    private static final String TAG = "SYSWPay";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null" before it is logged.
        if (SdkConfig.isDebug())
            Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (SdkConfig.isDebug())
            Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (SdkConfig.isDebug())
            Log.e(tag, String.valueOf(msg));
    }
}
