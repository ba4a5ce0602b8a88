/*
 * Bridges UnifySDK calls to TSYSDK. initSDK installs activity hooks, and login turns the channel's
 * login JSON into a LoginResult. The two role methods report role data, and pay first creates a
 * server order through OrderTask, then opens the channel payment for it. Results reach the game
 * through UnifySDK.onLoginResult, onPayResult and onResult. The singleton shares userId, set on
 * login success, and gameRoleInfo, set on each role submission. So userName is empty until a login
 * succeeds, and pay can resend role data only after submitGameRoleInfo has stored one.
 */
package com.torrovo.sdk;

import android.app.Activity;
import android.util.Log;

import com.fenrero.sdk.intf.TSYInterface;
import com.fenrero.sdk.util.TSYSDK;
import com.torrovo.sdk.entry.GameRoleInfo;
import com.torrovo.sdk.entry.LoginResult;
import com.torrovo.sdk.entry.PayInfo;
import com.torrovo.sdk.entry.PayResult;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKImpl {
    private static SDKImpl instance;
    private String gameId = "";
    /**
     * Channel user id from the last successful login, sent as userName in role reports; empty
     * before any login.
     */
    private String userId = "";
    private String serverId = "0";
    private boolean mUserLogout = false;
    /**
     * Last role submitted by the game; pay reads it to resend role data when the payment's server
     * differs.
     */
    private GameRoleInfo gameRoleInfo;

    /**
     * Created on the first call and then shared by PayImpl and every other caller.
     */
    public static SDKImpl getInstance() {
        if (instance == null) {
            instance = new SDKImpl();
        }
        return instance;
    }
    private SDKImpl() {

    }

    /**
     * Init success is not reported here. CODE_INIT_SUCCESS is raised only when UnifySDK delivers
     * onCreate to the installed callback, which is also where the logout listener is bound.
     * Resume, pause and stop are forwarded to TSYSDK, and the other hooks keep the adapter's empty
     * bodies.
     */
    public void initSDK(SDKParams params) {
        try{
            Log.d("UnifySDK", "UnifySDK.FenreRo.initSDK");
            UnifySDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
                @Override
                public void onCreate(Activity activity) {
                    TSYSDK.getInstance().bindLogoutListener(onLogoutListener);
                    UnifySDK.getInstance().onResult(UnifyCode.CODE_INIT_SUCCESS,"success");
                }
                @Override
                public void onResume(Activity activity) {
                    TSYSDK.onResume(activity);
                }

                @Override
                public void onPause(Activity activity) {
                    TSYSDK.onPause(activity);
                }

                @Override
                public void onStop(Activity activity) {
                    TSYSDK.onStop(activity);
                }
            });
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

    }
    public void login(final Activity activity) {
        try{
            Log.d("UnifySDK", "UnifySDK.FenreRo.login");
            TSYSDK.getInstance().onSDKLogin(activity, "", new TSYInterface.OnLoginListener(){
                @Override
                public void onLoginSuccess(String loginInfo) {
                    try {
                        // loginInfo must be JSON with userId and token, and userId becomes both
                        // the openId and the stored userId. A missing key or bad JSON is only
                        // logged, so neither a login result nor an error code reaches the game.
                        JSONObject login = new JSONObject(loginInfo);
                        LoginResult result = new LoginResult();
                        result.setOpenId(login.getString("userId"));
                        result.setToken(login.getString("token"));
                        UnifySDK.getInstance().onLoginResult(result);
                        // Stored after onLoginResult returns, so code run inside that call still
                        // sees the previous userId.
                        SDKImpl.this.userId = result.getOpenId();
                    }
                    catch(JSONException e) {
                        e.printStackTrace();
                        Log.d("UnifySDK", "UnifySDK.FenreRo.login json parase error");
                    }
                }
                @Override
                public void onloginFailed(int code) {
                    Log.d("UnifySDK", "UnifySDK.FenreRo.login fail " + code);
                    // Failure and cancel share CODE_LOGIN_FAIL and differ only in message, e.g.
                    // code 5 gives "登录失败(5)".
                    UnifySDK.getInstance().onResult(UnifyCode.CODE_LOGIN_FAIL, "登录失败("+ code +")");
                }
                @Override
                public void onLoginCancel() {
                    Log.d("UnifySDK", "UnifySDK.FenreRo.login cancel ");
                    UnifySDK.getInstance().onResult(UnifyCode.CODE_LOGIN_FAIL, "登录取消");
                }
            });
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public void logout(Activity activity) {
        try {
            Log.d("UnifySDK", "UnifySDK.FenreRo.logout");
            // Passes the same onLogoutListener that onCreate binds, so a logout succeeding through
            // either route is reported the same way.
            TSYSDK.getInstance().onSDKLogout(activity, onLogoutListener);
            mUserLogout = true;
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public void exit(Activity activity) {
    }

    /**
     * Every submission replaces gameRoleInfo, but only TYPE_ENTER_GAME submissions are sent to
     * TSYSDK. The JSON carries userId as userName plus the server, role, VIP, party and balance
     * fields.
     */
    public void submitGameRoleInfo(Activity activity, GameRoleInfo data) {
        Log.d("UnifySDK", "UnifySDK.FenreRo.submitGameRoleInfo:" + data.toString());
        gameRoleInfo = data;
        if (data.getDataType() == GameRoleInfo.TYPE_ENTER_GAME) {
            JSONObject extra = new JSONObject();
            try {
                extra.put("userName", userId);
                extra.put("serverId", data.getServerId());
                extra.put("serverName", data.getServerName());
                extra.put("roleId", data.getRoleId());
                extra.put("roleName", data.getRoleName());
                extra.put("roleLevel", data.getRoleLevel());
                extra.put("vipLevel", data.getVipLevel());
                extra.put("roleUnion", data.getPartyName());
                extra.put("roleBalance", data.getBalance());

                TSYSDK.getInstance().onEnterGame(extra.toString(), new TSYInterface.OnEnterGameListener() {
                    @Override
                    public void onEnterGameSuccess(String s) {
                        Log.d("UnifySDK", "UnifySDK.FenreRo.submitGameRoleInfo success: " + s);
                    }

                    @Override
                    public void onEnterGameFailed(String s) {
                        Log.d("UnifySDK", "UnifySDK.FenreRo.submitGameRoleInfo failure:" + s);
                    }
                });
            }
            catch(Exception ex) {
                Log.e("UnifySDK", "UnifySDK.FenreRo.submitGameRoleInfo error", ex);
            }
        }
    }
    /**
     * Reports CODE_LOGOUT_SUCCESS each time TSYSDK signals logout success, whether through
     * logout() or through the binding made in onCreate.
     */
    TSYInterface.OnLogoutListener onLogoutListener = new TSYInterface.OnLogoutListener() {
        @Override
        public void onLogoutSuccess(String extInfo) {
            Log.d("UnifySDK", "UnifySDK.FenreRo.onLogoutSuccess" + extInfo);
            UnifySDK.getInstance().onResult(UnifyCode.CODE_LOGOUT_SUCCESS,"账号退出");
        }

    };


    public void pay(Activity activity, final PayInfo payInfo) {
        Log.d("UnifySDK", "UnifySDK.FenreRo.pay:" + payInfo.toString());
        // If a role was submitted and the payment targets a different server, the stored role is
        // moved to that server and resent before the order. For example, a role on "1" paying on
        // "2" is reported with server "2".
        if (gameRoleInfo != null && !gameRoleInfo.getServerId().equals(payInfo.getServerId())) {
            gameRoleInfo.setServerId(payInfo.getServerId());
            submitRoleInfo(gameRoleInfo);
        }
        // A null channel makes OrderTask use AppInfo's channel name. The channel payment opens
        // only after the server order succeeds; order failures are reported by OrderTask itself.
        OrderTask task = new OrderTask(null, payInfo, new IOrderListener() {
            @Override
            public void onSuccess(PayResult result) {
                try {
                    // The server amount is divided by 100 with integer division and used for both
                    // amount arguments of onSDKPay, e.g. 650 becomes "6".
                    String amount = Integer.toString(result.getAmount()/100);
                    JSONObject ext = new JSONObject();
                    // The server's order id goes out as cpOrderNo, with the user id, in the JSON
                    // string given to onSDKPay.
                    ext.put("cpOrderNo", result.getOrderId());
                    ext.put("cpUserId", result.getUserId());
                    int qty = payInfo.getQuantity();
                    // A quantity of zero or less is sent as 1.
                    if (qty <= 0) {
                        qty = 1;
                    }
                    TSYSDK.getInstance().onSDKPay(activity, payInfo.getServerId(), amount
                            , payInfo.getProductName(), Integer.toString(qty), ext.toString()
                            , amount, new TSYInterface.OnPayListener(){
                        @Override
                        public void onPaySuccess(String s) {

                            Log.d("UnifySDK","支付成功："+ s);
                            // Success hands the PayResult built from the server order, not the
                            // channel's reply string, to UnifySDK.onPayResult. Failure and cancel
                            // both use CODE_PAY_FAIL.
                            UnifySDK.getInstance().onPayResult(result);
                        }

                        @Override
                        public void onPayFailed() {
                            UnifySDK.getInstance().onResult(UnifyCode.CODE_PAY_FAIL, "支付失败");
                        }

                        @Override
                        public void onPayCancel() {
                            UnifySDK.getInstance().onResult(UnifyCode.CODE_PAY_FAIL, "支付取消");
                        }
                    });

                }
                catch(Exception e) {
                    // An exception here, from JSON building or onSDKPay, is only printed and no
                    // result reaches the game.
                    e.printStackTrace();
                }
            }

        });
        // No arguments, so OrderTask sends no extension field.
        task.execute(new String[]{});
    }

    /**
     * Same role report as submitGameRoleInfo but without the data type check; pay uses it after
     * changing the server.
     */
    private void submitRoleInfo(GameRoleInfo data ) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("userName", userId);
            extra.put("serverId", data.getServerId());
            extra.put("serverName", data.getServerName());
            extra.put("roleId", data.getRoleId());
            extra.put("roleName", data.getRoleName());
            extra.put("roleLevel", data.getRoleLevel());
            extra.put("vipLevel", data.getVipLevel());
            extra.put("roleUnion", data.getPartyName());
            extra.put("roleBalance", data.getBalance());

            TSYSDK.getInstance().onEnterGame(extra.toString(), new TSYInterface.OnEnterGameListener() {
                @Override
                public void onEnterGameSuccess(String s) {
                    Log.d("UnifySDK", "UnifySDK.FenreRo.submitGameRoleInfo success: " + s);
                }

                @Override
                public void onEnterGameFailed(String s) {
                    Log.d("UnifySDK", "UnifySDK.FenreRo.submitGameRoleInfo failure:" + s);
                }
            });
        }
        catch(Exception ex) {
            Log.e("UnifySDK", "UnifySDK.FenreRo.submitGameRoleInfo error", ex);
        }
    }

}
