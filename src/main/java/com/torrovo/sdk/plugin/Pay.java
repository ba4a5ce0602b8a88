/*
 * Sends payment requests from the game to the pay plugin that PluginManager creates for the pay
 * plugin type. init must run before pay or isSupport; until then isSupport returns false and pay
 * only writes a log line. Before handing over, pay checks the network and the login state held by
 * User.
 */
package com.torrovo.sdk.plugin;

import android.app.Activity;
import android.content.Context;

import com.torrovo.sdk.Constants;
import com.torrovo.sdk.IPay;
import com.torrovo.sdk.PluginManager;
import com.torrovo.sdk.SDKTools;
import com.torrovo.sdk.UnifyCode;
import com.torrovo.sdk.UnifySDK;
import com.torrovo.sdk.entry.PayInfo;
import com.torrovo.sdk.log.Log;

/**
 * 支付相关接口
 */
public class Pay {
    private static Pay instance;

    private IPay payPlugin;

    public static Pay getInstance() {
        if (Pay.instance == null) {
            Pay.instance = new Pay();
        }

        return Pay.instance;
    }

    public void init(Context context) {
        payPlugin = (IPay) PluginManager.getInstance().createPlugin(context, Constants.PLUGIN_TYPE_PAY);
    }

    public boolean isSupport(String method) {
        // Without a plugin from init this is false, whatever the method name.
        return payPlugin == null ? false : payPlugin.isSupportMethod(method);
    }

    /**
     * 支付
     *
     * @param activity
     * @param payInfo
     */
    public void pay(final Activity activity, final PayInfo payInfo) {
        Log.i("UnifySDK", "com.torrovo.sdk.Pay.pay:" + payInfo);
        //检测网络 付款之前检测网络通了才可以支付
        if (!SDKTools.isNetworkAvailable(activity)) {
            UnifySDK.getInstance().onResult(UnifyCode.CODE_PAY_FAIL, "网络不可访问，请检查您的网络");
            return;
        }
        //检查登录
        if (User.getInstance().getUserInfo() == null) {
            UnifySDK.getInstance().onResult(UnifyCode.CODE_PAY_FAIL, "用户未登陆");
            return;
        }
        if (payPlugin != null) {
            payPlugin.pay(activity, payInfo);
        } else {
            // Here no result callback is sent, so the caller hears nothing back.
            Log.i("UnifySDK", "com.torrovo.sdk.Pay.pay plugin not found!");
        }
    }
}
