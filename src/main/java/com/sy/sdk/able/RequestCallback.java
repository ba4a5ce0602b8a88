package com.sy.sdk.able;

import com.sy.sdk.model.ResultItem;

/**
 * HTTP reply of one request; requestCode is the id the caller passed
 */
public interface RequestCallback {

	void onSuccess(int requestCode, ResultItem result);

	void onError(int requestCode, String msg);
}
