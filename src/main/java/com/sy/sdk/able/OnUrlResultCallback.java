package com.sy.sdk.able;

/**
 * URL map copied into HttpUrls
 */
public interface OnUrlResultCallback {

	void onUrlResult();
}
