/*
 * Channel IUser that forwards each user call to the SDKImpl singleton. Constructing it initializes
 * SDKImpl with UnifySDK's SDK parameters, which are null until onAppAttachBaseContext has run, so
 * it should be created after that.
 */
package com.torrovo.sdk;

import android.app.Activity;
import android.content.Context;

import com.torrovo.sdk.entry.GameRoleInfo;
import com.torrovo.sdk.utils.Arrays;

public class UserImpl extends UserAdapter{
	
	private String[] supportedMethods = {"login","logout","submitGameRoleInfo"};

	public UserImpl(Context context){
		SDKImpl.getInstance().initSDK(UnifySDK.getInstance().getSDKParams());
	}
	
	@Override
	public boolean isSupportMethod(String method) {
		return Arrays.contain(supportedMethods, method);
	}

	@Override
	public void login(Activity activity){
		SDKImpl.getInstance().login(activity);
	}
	
	@Override
	public void logout(Activity activity){
		SDKImpl.getInstance().logout(activity);
	}
	
	@Override
	public void loginCustom(Activity activity, String extension)
	{
		// The extension parameter is not passed on; a custom login runs the ordinary SDKImpl
		// login.
		SDKImpl.getInstance().login(activity);
	}
	
	@Override
	public void submitGameRoleInfo(Activity activity, GameRoleInfo extraData) {
		SDKImpl.getInstance().submitGameRoleInfo(activity,extraData);
	}
	
	@Override
	public void exit(Activity context)
	{
		SDKImpl.getInstance().exit(context);
	}

}
