package com.torrovo.sdk.log;

import android.content.Context;

/**
 * Static log facade of the SDK over an ILog backend (AndroidLog by default).
 */
public class Log {

	private static ILog log = new AndroidLog();

	public static void init(Context context) {
		if (log == null) {
			log = new AndroidLog();
		}
	}

	public static void destory() {
		if (log != null) {
			log.destory();
		}
	}

	public static void d(String tag, String msg) {
		log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		log.e(tag, msg, t);
	}
}
