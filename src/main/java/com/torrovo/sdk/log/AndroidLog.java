/*
 * Implements ILog by handing each level, with its optional Throwable, straight to android.util.Log
 * under the caller's tag; destory does nothing, so there is no state to release.
 */
package com.torrovo.sdk.log;

public class AndroidLog implements ILog {

	@Override
	public void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	@Override
	public void destory() {
	}

	@Override
	public void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	@Override
	public void e(String tag, String msg, Throwable t) {
		android.util.Log.e(tag, msg, t);

	}

	@Override
	public void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	@Override
	public void w(String tag, String msg) {
		android.util.Log.w(tag, msg);

	}

	@Override
	public void w(String tag, String msg, Throwable t) {
		android.util.Log.w(tag, msg, t);
	}

}
