package com.cydator.sdk;

import android.app.Activity;

import com.torrovo.sdk.utils.Arrays;

/**
 * User adapter of the SY channel; creating it starts the SY SDK with SDKManager's params
 * (AppID, ClientKey, Debug), and the game activity's onDestroy destroys the SY SDK.
 */
public class SYUser extends UserAdapter {
	/**
	 * isSupportMethod checks this list; the SY SDK has no exit of its own.
	 */
	private String[] supportedMethods = new String[] { "login", "logout", "submitExtraData" };

	public SYUser(Activity context) {
		SYSdk.getInstance().initSDK(SDKManager.getInstance().getSDKParams());
		SDKManager.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			@Override
			public void onDestroy() {
				com.sy.sdk.SYSdk.getInstance().onDestroy(SDKManager.getInstance().getContext());
			}
		});
	}

	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(this.supportedMethods, methodName);
	}

	@Override
	public void login() {
		SYSdk.getInstance().login();
	}

	@Override
	public void logout() {
		SYSdk.getInstance().logout();
	}

	@Override
	public void submitExtraData(UserExtraData data) {
		SYSdk.getInstance().submitExtraData(data);
	}
}
