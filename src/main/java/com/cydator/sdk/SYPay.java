package com.cydator.sdk;

import android.app.Activity;

/**
 * Payment adapter of the SY channel; every call goes to the shared SYSdk instance.
 */
public class SYPay implements IPay {
	public SYPay(Activity context) {
	}

	public boolean isSupportMethod(String methodName) {
		return true;
	}

	public void pay(PayParams payInfo) {
		SYSdk.getInstance().pay(payInfo);
	}
}
