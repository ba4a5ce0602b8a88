/*
 * Forwards the application's lifecycle callbacks to the UnifySDK singleton. MultiDex is installed
 * right after the base context attaches and before the SDK hook runs, so classes in secondary dex
 * files can be loaded by then.
 */
package com.torrovo.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

/**
 * 游戏SDK---Application
 */
public class UnifyApplication extends Application {

	
	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	    MultiDex.install(base);
	    UnifySDK.getInstance().onAppAttachBaseContext(this,base);
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UnifySDK.getInstance().onAppConfigurationChanged(this,newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UnifySDK.getInstance().onAppCreate(this);
    }

	@Override
	public void onTerminate() {
		// The SDK is told before the superclass tears down, unlike the other callbacks, which call
		// super first.
		UnifySDK.getInstance().onTerminate(this);
		super.onTerminate();
	}
}
