package com.cydator.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * An application proxy named in the configuration; SDKManager hands it the app's lifecycle.
 */
public interface IApplicationListener {

	void onProxyAttachBaseContext(Context context);

	void onProxyConfigurationChanged(Configuration newConfig);

	void onProxyCreate();

	void onProxyTerminate();
}
