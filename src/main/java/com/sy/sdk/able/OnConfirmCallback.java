package com.sy.sdk.able;

/**
 * Hint dialog confirmed
 */
public interface OnConfirmCallback {

	void onConfirm();
}
