package com.sdk.p.utils.callback;

/**
 * The answer to one request of OriginalHttpUtils, on the main thread. what is the caller's own
 * number for the request.
 */
public interface HttpResultCallback<T> {

	void onSuccessCall(int what, T result);

	void onErrorCall(int what, String errorMsg);
}
