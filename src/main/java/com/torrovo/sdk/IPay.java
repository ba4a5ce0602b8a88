/*
 * Pay plugin contract: adds a pay call taking an Activity and PayInfo to IPlugin.
 */
package com.torrovo.sdk;

import android.app.Activity;

import com.torrovo.sdk.entry.PayInfo;

public interface IPay extends IPlugin {
	public static final int PLUGIN_TYPE = Constants.PLUGIN_TYPE_PAY;

	/**
	 * 调用支付逻辑
	 * @param activity
	 * @param data
	 */
	public void pay(Activity activity,PayInfo data);

}
