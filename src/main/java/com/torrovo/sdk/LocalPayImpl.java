package com.torrovo.sdk;

import android.app.Activity;
import android.content.Context;

import com.torrovo.sdk.entry.PayInfo;

/**
 * Pay plugin of the local channel: SdkController's order through OrderTask. The unify config
 * selects it with Unify_PAY_PLUGIN.
 */
public class LocalPayImpl implements IPay {
	public LocalPayImpl(Context context) {
	    
	}
	@Override
	public void pay(Activity activity,PayInfo data) {
		SdkController.getInstance().pay(activity,data);
	}

	@Override
	public boolean isSupportMethod(String function) {
		return true;
	}
}
