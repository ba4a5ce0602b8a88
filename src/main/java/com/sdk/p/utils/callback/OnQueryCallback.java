package com.sdk.p.utils.callback;

/**
 * Told by CallbackManager when the pay query finds the order paid; url is the page to show.
 */
public interface OnQueryCallback {

	void onQuerySuccess(String url);
}
