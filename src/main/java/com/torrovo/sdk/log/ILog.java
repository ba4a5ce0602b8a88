package com.torrovo.sdk.log;

/**
 * A log backend; Log hands each call to the one in use.
 */
public interface ILog {

	void d(String tag, String msg);

	void i(String tag, String msg);

	void w(String tag, String msg);

	void w(String tag, String msg, Throwable t);

	void e(String tag, String msg);

	void e(String tag, String msg, Throwable t);

	void destory();
}
