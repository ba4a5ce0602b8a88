/*
 * Forwards application attach, configuration change, create and terminate events to UnifySDK, each
 * time passing the Application taken from SDKManager. It keeps no state of its own.
 */
package com.cydator.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.torrovo.sdk.UnifySDK;

public class UnifyProxyApplication implements IApplicationListener{
	public void onProxyAttachBaseContext(Context context){
      UnifySDK.getInstance().onAppAttachBaseContext(SDKManager.getInstance().getApplication(), context);
	}

	public void onProxyConfigurationChanged(Configuration newConfig){
      UnifySDK.getInstance().onAppConfigurationChanged(SDKManager.getInstance().getApplication(), newConfig);
	}

	public void onProxyCreate(){
      UnifySDK.getInstance().onAppCreate(SDKManager.getInstance().getApplication());
	}

	public void onProxyTerminate(){
      UnifySDK.getInstance().onTerminate(SDKManager.getInstance().getApplication());
	}
}
