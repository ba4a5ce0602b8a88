package com.sy.sdk.able;

/**
 * Pay dialog callback
 */
public interface PayDialogCallback {

	void onCall();
}
