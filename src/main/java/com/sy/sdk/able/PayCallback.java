/*
 * Reports how a payment ended: success, failure with a message, or cancellation.
 */
package com.sy.sdk.able;

/**
 * Pay result
 */
public interface PayCallback {

	void onPaySuccess();

	void onPayFail(String msg);

	void onPayCancle();
}
