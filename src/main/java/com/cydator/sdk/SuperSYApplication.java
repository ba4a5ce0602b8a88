/*
 * Forwards Application lifecycle events to the SDKManager singleton. Attach, configuration change
 * and create each call the superclass first and then SDKManager, while terminate calls only
 * SDKManager.onTerminate.
 */
package com.cydator.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class SuperSYApplication extends Application {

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
