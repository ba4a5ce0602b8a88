/*
 * Keeps the signed-in user's AuthResult and passes account actions to the user plugin that
 * PluginManager creates in init. Login state is only whether setUserInfo has stored a non-null
 * AuthResult, and Pay checks the same value before paying. When no plugin exists, most calls do
 * nothing or only log. exit instead falls back to the SDK's own ExitDialog. Role reports are
 * stamped with the current user's IDs, then sent to both the plugin and DataMonitor.
 */
package com.torrovo.sdk.plugin;

import android.app.Activity;
import android.content.Context;

import com.torrovo.sdk.Constants;
import com.torrovo.sdk.DataMonitor;
import com.torrovo.sdk.IUser;
import com.torrovo.sdk.PluginManager;
import com.torrovo.sdk.UnifySDK;
import com.torrovo.sdk.entry.AuthResult;
import com.torrovo.sdk.entry.GameRoleInfo;
import com.torrovo.sdk.log.Log;
import com.torrovo.sdk.view.ExitDialog;

/**
 * 用户管理类
 */
public class User {
    private static User instance;
    private IUser userPlugin;
    /**
     * Null until setUserInfo stores a result; isLogin, getUserInfo and submitGameRoleInfo all read
     * it.
     */
    private AuthResult userInfo;

    public static User getInstance() {
        if (User.instance == null) {
            User.instance = new User();
        }
        return User.instance;
    }

    /**
     * 退出平台
     *
     * @param activity
     */
    public void exit(Activity activity) {
        Log.d("UnifySDK", "com.torrovo.sdk.User.exit");
        // The plugin handles exit only if it reports support for "exit". Otherwise the dialog is
        // built on UnifySDK's stored context, not on the activity passed in.
        if (userPlugin != null && userPlugin.isSupportMethod("exit")) {
            userPlugin.exit(activity);
        } else {
            new ExitDialog(UnifySDK.getInstance().getContext()).show();
        }
    }

    public AuthResult getUserInfo() {
        return userInfo;
    }

    /**
     * 初始化插件
     *
     * @param context
     */
    public void init(Context context) {
        userPlugin = (IUser) PluginManager.getInstance().createPlugin(context, Constants.PLUGIN_TYPE_USER);
    }

    public boolean isLogin() {
        return userInfo != null;
    }

    /**
     * 方法是否支持
     *
     * @param method
     * @return
     */
    public boolean isSupportMethod(String method) {
        return userPlugin == null ? false : userPlugin.isSupportMethod(method);
    }

    /**
     * 登录游戏
     *
     * @param activity
     */
    public void login(Activity activity) {
        Log.i("UnifySDK", "com.torrovo.sdk.User.login begin");
        if (userPlugin != null) {
            userPlugin.login(activity);
            Log.i("UnifySDK", "com.torrovo.sdk.User.login end");
        } else {
            Log.i("UnifySDK", "com.torrovo.sdk.User.login plugin not found!");
        }
    }

    /**
     * 使用自定义参数登录游戏
     *
     * @param param
     */
    public void login(Activity activity, String param) {
        Log.i("UnifySDK", "com.torrovo.sdk.User.login ：" + param);
        if (userPlugin == null) {
            Log.e("UnifySDK", "com.torrovo.sdk.User.loginCustom has not user plugin");
        } else {
            // The custom parameter string goes to the plugin unchanged.
            userPlugin.loginCustom(activity, param);
        }
    }

    /**
     * 登出
     *
     * @param activity
     */
    public void logout(Activity activity) {
        Log.d("UnifySDK", "com.torrovo.sdk.User.logout");
        if (userPlugin != null) {
            userPlugin.logout(activity);
        }
    }

    /**
     * Only forwards to the plugin; it does not store authInfo, which is setUserInfo's job.
     */
    public void onAuthVerify(AuthResult authInfo) {
        if (userPlugin != null) {
            userPlugin.onAuthVerify(authInfo);
        }
    }

    public void setUserInfo(AuthResult userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 提交游戏数据
     *
     * @param activity
     * @param roleInfo
     */
    public void submitGameRoleInfo(Activity activity, GameRoleInfo roleInfo) {
        // Stamping happens only when a user is set; the numeric user ID becomes its decimal
        // string, e.g. 1024 gives "1024".
        if (roleInfo != null && userInfo != null) {
            roleInfo.setOpenId(userInfo.getOpenId());
            roleInfo.setUserId(Long.toString(userInfo.getUserID()));
        }
        if (roleInfo != null) {
            // Only these four data types are reported, and the built-in DataMonitor report runs
            // even when there is no plugin. Any other type is only logged, and a null roleInfo
            // does nothing at all.
            if (roleInfo.getDataType() == GameRoleInfo.TYPE_CREATE_ROLE || roleInfo.getDataType() == GameRoleInfo.TYPE_ENTER_GAME || roleInfo.getDataType() == GameRoleInfo.TYPE_LEVEL_UP || roleInfo.getDataType() == GameRoleInfo.TYPE_EXIT_GAME) {

                // 渠道上报
                if (userPlugin != null) {
                    userPlugin.submitGameRoleInfo(activity, roleInfo);
                }
                //平台内置上报
                DataMonitor.getInstance().reportRole(roleInfo);
            }
            Log.d("UnifySDK", "com.torrovo.sdk.User.submitExtraData:" + roleInfo);
        }
    }
}
