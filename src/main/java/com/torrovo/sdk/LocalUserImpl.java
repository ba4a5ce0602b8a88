package com.torrovo.sdk;

import android.app.Activity;
import android.content.Context;

import com.torrovo.sdk.utils.Arrays;

/**
 * User plugin of the local channel, SdkController: its mock login dialog stands in for a channel
 * SDK. The unify config selects it with Unify_USER_PLUGIN.
 */
public class LocalUserImpl extends UserAdapter{
	
	private String[] supportedMethods = {"login","logout"};

	public LocalUserImpl(Context context){
		SdkController.getInstance().initSdk(UnifySDK.getInstance().getSDKParams());
	}
	
	@Override
	public boolean isSupportMethod(String method) {
		return Arrays.contain(supportedMethods, method);
	}

	@Override
	public void login(Activity activity){
		SdkController.getInstance().showLoginDialog(activity);
	}
	
	@Override
	public void logout(Activity activity){
		SdkController.getInstance().logout(activity);
	}
}
