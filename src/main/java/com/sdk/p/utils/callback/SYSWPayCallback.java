package com.sdk.p.utils.callback;

/**
 * The pay module's outcome for the caller of SYSWPay.pay: paid, or failed (including a timeout).
 */
public interface SYSWPayCallback {

	void onPaySuccess();

	void onPayError();
}
