/*
 * Delivers the server reply item that holds the URL map once it is received.
 */
package com.sy.sdk.able;

import com.sy.sdk.model.ResultItem;

/**
 * URL map received
 */
public interface OnGetUrlMapSuccessCallback {

	void onGetUrlMapSuccess(ResultItem result);
}
