/*
 * Application-level hooks for create, configuration change, terminate and attachBaseContext, each
 * receiving the Application involved.
 */
package com.torrovo.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
public void onProxyCreate(Application application);
public void onProxyConfigurationChanged(Application application, Configuration newConfig);
public void onProxyTerminate(Application application);
public void onProxyAttachBaseContext(Application application, Context base);
}
