/*
 * Does the same SDKManager lifecycle forwarding as SuperSYApplication but extends
 * UnifyApplication, so each super call reaches UnifyApplication before SDKManager runs. Terminate
 * goes only to SDKManager.onTerminate, with no superclass call.
 */
package com.cydator.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.torrovo.sdk.UnifyApplication;

public class SuperSYApplicationBK extends UnifyApplication {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SDKManager.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKManager.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        SDKManager.getInstance().onTerminate();
    }



    @Override
    public void onCreate() {
        super.onCreate();
        SDKManager.getInstance().onAppCreate(this);
    }


}
