/*
 * Pay plugin that forwards every pay call to the SDKImpl singleton and reports support for any
 * function name.
 */
package com.torrovo.sdk;

import android.app.Activity;
import android.content.Context;

import com.torrovo.sdk.entry.PayInfo;

public class PayImpl implements IPay {
	public PayImpl(Context context) {
	    
	}
	@Override
	public void pay(Activity activity,PayInfo data) {
		SDKImpl.getInstance().pay(activity,data);
	}

	@Override
	public boolean isSupportMethod(String function) {
		return true;
	}
}
