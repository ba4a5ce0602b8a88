/*
 * Singleton that carries out login, pay, role reporting, logout and exit for an Activity and
 * reports outcomes back through UnifySDK. Dialog code is posted with runOnUiThread, so it runs on
 * the UI thread whatever thread calls in. Payment is handed to an OrderTask whose success callback
 * forwards the PayResult to UnifySDK.onPayResult. Init success is not reported during initSdk but
 * from the activity callback that initSdk installs.
 */
package com.torrovo.sdk;

import android.app.Activity;

import com.torrovo.sdk.entry.AuthResult;
import com.torrovo.sdk.entry.GameRoleInfo;
import com.torrovo.sdk.entry.PayInfo;
import com.torrovo.sdk.entry.PayResult;
import com.torrovo.sdk.log.Log;
import com.torrovo.sdk.view.ExitDialog;
import com.torrovo.sdk.view.LoginDialogFragment;

public class SdkController {

    /**
     * 单例
     */
    private static SdkController instance;
    /**
     * Holds the last AuthResult handed in through setAuthResult.
     */
    private AuthResult authResult = null;
    private PayInfo payInfo;
    private boolean initialized = false;
    private PayResult payResult = null;

    private SdkController() {

    }

    /**
     * Creates the instance on the first call and returns the same object afterwards, so the stored
     * fields are shared by every caller.
     */
    public static SdkController getInstance() {
        if (instance == null) {
            instance = new SdkController();
        }
        return instance;
    }

    /**
     * The fragment must be created and shown on the UI thread, so both steps are posted; the outer
     * try covers only the posting. The fragment is shown through the platform FragmentManager
     * under the tag "logindialog".
     */
    public void showLoginDialog(final Activity activity) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        LoginDialogFragment fragment = new LoginDialogFragment();
                        fragment.show(activity.getFragmentManager(), "logindialog");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only logs the role info; a null roleInfo throws inside the try and is swallowed silently.
     */
    public void submitGameRoleInfo(Activity activity, GameRoleInfo roleInfo) {
        try {
            Log.d("UnifySDK", "UnifySDK.submitGameRoleInfo" + roleInfo.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Stores payInfo, then starts an OrderTask tagged "demo". The result reaches the game only
     * through the listener's onSuccess, which passes it to UnifySDK.onPayResult.
     */
    public void pay(Activity activity, PayInfo payInfo) {
        Log.i("UnifySDK", "UnifySDK.pay");
        this.payInfo = payInfo;
        new OrderTask("demo", payInfo, new IOrderListener() {
            @Override
            public void onSuccess(PayResult payResult) {
                UnifySDK.getInstance().onPayResult(payResult);
            }
        }).execute();
    }

    /**
     * Reports CODE_INIT_SUCCESS only when UnifySDK later dispatches onCreate to this adapter, not
     * while this method runs.
     */
    public void initSdk(SDKParams params) {
        try {
            Log.i("UnifySDK", "UnifySDK.initSDK");

            UnifySDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                @Override
                public void onCreate(Activity activity) {
                    // 1: 初始化成功
                    UnifySDK.getInstance().onResult(UnifyCode.CODE_INIT_SUCCESS, "success");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAuthResult(AuthResult authResult) {
        this.authResult = authResult;
    }

    /**
     * Reports logout success straight away; nothing here contacts a server or changes authResult.
     */
    public void logout(Activity activity) {
        try {
            Log.d("UnifySDK", "UnifySDK.logout");
            // 4: 登出
            UnifySDK.getInstance().onResult(UnifyCode.CODE_LOGOUT_SUCCESS, "success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param activity
     * @brief显示退出对话框
     */
    public void showExitDialog(final Activity activity) {
        try {
            Log.d("UnifySDK", "UnifySDK.exit");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Builds the dialog with the context held by UnifySDK, not with the activity
                    // that was passed in.
                    new ExitDialog(UnifySDK.getInstance().getContext()).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
