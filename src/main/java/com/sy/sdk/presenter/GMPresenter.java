/*
 * Initialises GM permission for a role. Constructing the presenter sends the GM init request at
 * once, and a status 1 reply shows the GM ball, guarded by the GM-init flag in BTSDKConstants.
 * init is a fire-and-forget shortcut for that constructor.
 */
package com.sy.sdk.presenter;

import android.content.Context;
import android.util.Log;

import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.model.RoleInfo;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.ui.manager.ViewManager;

public class GMPresenter implements RequestCallback
{
	Context context;
	RoleInfo info;
	public GMPresenter(Context context,RoleInfo info)
	{
		this.context=context;
		this.info=info;
		HttpManager.initGM(2, this.context, this, this.info.getServerID(), BTSDKConstants.getChannelId(), BTSDKConstants.appId, BTSDKConstants.appKey);
	}
	public static void init(Context context,RoleInfo info)
	{
		new GMPresenter(context, info);
	}
	
	@Override
	public void onError(int type, String error) 
	{
		  // GM init is not done, so the polling or a later init can still show the GM ball.
		  BTSDKConstants. setGMInit(false);
		  Log.i("bisdk", "gm权限初始化失败,原因是:"+error);
	}

	@Override
	public void onSuccess(int type, ResultItem item)
	{
		if (1 == item.getIntValue("status"))
		{
		    // The flag stops repeated successful inits from adding a second ball.
		    if (!BTSDKConstants.isGMInit()) 
		    {
		    	ViewManager.getInstance().showGMBall(context);
		    	BTSDKConstants.setGMInit(true);
			}
		}
		else 
		{
			// A status other than 1 only logs the message and leaves the flag as it is.
			Log.e("bisdk", "gm权限初始化失败,原因是:"+item.getString("msg"));
		}
	}
}
