package com.sy.sdk.utls;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Hook for the third-party tracking (analytics) service that do_init can switch on. No such
 * library is served here, so the events are only logged.
 */
public class TrackingUtils {

	private static final String TAG = "SYSDK-Tracking";

	public static void initTracking(Context context, String key, String gameKey) {
		Log.i(TAG, "init key=" + key + " game=" + gameKey);
	}

	public static void setLoginSuccessBusiness(String account) {
		Log.i(TAG, "login " + account);
	}

	public static void setRegisterWithAccountID(String account) {
		Log.i(TAG, "register " + account);
	}

	public static void setEvent(String event, Map<String, ?> extra) {
		Log.i(TAG, "event " + event + " " + extra);
	}
}
