package com.fenrero.sdk.intf;

/**
 * Stand-in for the channel SDK TSYSDK's listener types (not served here).
 */
public interface TSYInterface {

    interface OnLoginListener {
        void onLoginSuccess(String loginInfo);

        void onloginFailed(int code);

        void onLoginCancel();
    }

    interface OnLogoutListener {
        void onLogoutSuccess(String extInfo);
    }

    interface OnEnterGameListener {
        void onEnterGameSuccess(String s);

        void onEnterGameFailed(String s);
    }

    interface OnPayListener {
        void onPaySuccess(String s);

        void onPayFailed();

        void onPayCancel();
    }
}
