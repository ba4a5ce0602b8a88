package com.torrovo.sdk;

/**
 * 游戏SDK---全局返回码
 */
public class UnifyCode {
    /**
     * 初始化成功
     */
    public static final int CODE_INIT_SUCCESS = 1;
    /**
     * 初始化失败
     */
    public static final int CODE_INIT_FAIL = 2;
    /**
     * 登录失败
     */
    public static final int CODE_LOGIN_FAIL = 3;
    /**
     * 注销成功
     */
    public static final int CODE_LOGOUT_SUCCESS = 4;
    /**
     * 注销失败
     */
    public static final int CODE_LOGOUT_FAIL = 5;
    /**
     * 支付成功
     */
    public static final int CODE_PAY_SUCCESS = 6;
    /**
     * 支付失败
     */
    public static final int CODE_PAY_FAIL = 7;
    /**
     * 退出成功
     */
    public static final int CODE_EXIT_SUCCES = 8;
    /**
     * 退出取消
     */
    public static final int CODE_EXIT_CANCELED = 9;

    /**
     * 切换账号失败
     */
    public static final int CODE_SWITCH_LOGIN_FAIL = 10;

    /**
     * SDK通知游戏注销
     */
    public static final int CODE_SDK_LOGOUT = 11;
}
