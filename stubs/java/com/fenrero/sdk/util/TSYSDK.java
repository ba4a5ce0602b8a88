package com.fenrero.sdk.util;

import android.app.Activity;
import android.content.Context;

import com.fenrero.sdk.common.Constants;
import com.fenrero.sdk.intf.TSYInterface;
import com.fenrero.sdk.network.TRequest;
import com.fenrero.sdk.ui.login.LoginActivity;

/**
 * Stand-in for the channel SDK TSYSDK, a sign-in and billing service (not served here). Login
 * opens its login screen, LoginActivity; logout drops the signed-in token; enter-game keeps the
 * role; billing answers unpaid unless code among the tests sets it to paid.
 */
public class TSYSDK {

    /** The signed-in user's token, "" when nobody is signed in. */
    public static String USER_SIGN = "";

    private static TSYSDK instance;

    public TSYInterface.OnLogoutListener onLogoutListener;
    /** Answered by the login screen. */
    public TSYInterface.OnLoginListener onLoginListener;
    /** The role JSON of the last enter-game. */
    public String roleInfo;
    private boolean paid = false;

    public static TSYSDK getInstance() {
        if (instance == null) {
            instance = new TSYSDK();
        }
        return instance;
    }

    public static void init(Context context) {
        TRequest.addParam(Constants.APPID, context.getPackageName());
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public void bindLogoutListener(TSYInterface.OnLogoutListener listener) {
        onLogoutListener = listener;
    }

    public void onSDKLogin(Activity activity, String param, TSYInterface.OnLoginListener listener) {
        onLoginListener = listener;
        LoginActivity.launch(activity, false);
    }

    public void onSDKLogout(Activity activity, TSYInterface.OnLogoutListener listener) {
        TRequest.removeParam("token");
        USER_SIGN = "";
        listener.onLogoutSuccess("{\"state\":\"0\",\"msg\":\"退出成功\"}");
    }

    public void onEnterGame(String json, TSYInterface.OnEnterGameListener listener) {
        roleInfo = json;
        listener.onEnterGameSuccess(json);
    }

    public void onSDKPay(Activity activity, String serverId, String amount, String productName,
                         String quantity, String extJson, String amount2,
                         TSYInterface.OnPayListener listener) {
        if (paid) {
            listener.onPaySuccess(extJson);
        } else {
            listener.onPayFailed();
        }
    }

    /** Only tests call this: billing answers paid from then on. */
    public static void setPaid(boolean paid) {
        getInstance().paid = paid;
    }
}
