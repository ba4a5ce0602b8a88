package com.torrovo.sdk;

import com.torrovo.sdk.entry.LoginResult;
import com.torrovo.sdk.entry.PayResult;

/**
 * Receives results from the SDK. Errors without their own callback arrive through onResult with a
 * code and message.
 */
public interface ISDKListener {

	/**
	 * 用户登入的结果
	 * 
	 * @param result 登录结果
	 */
	void onLogin(LoginResult result);

	/**
	 * 账号切换
	 * 
	 * @param info 切换信息
	 */
	void onSwitch(LoginResult info);

	/**
	 * 账号注销
	 */
	void onLogout();

	/**
	 * SDK内部退出
	 */
	void onExit();

	/**
	 * 支付完成
	 * @param result 支付结果
	 */
	void onPayResult(PayResult result);

	/**
	 * 支付优先创建订单
	 * @param result 支付结果
	 */
	void onOrderResult(PayResult result);

	/**
	 * 错误码
	 * @param errorCode
	 * @param msg
	 */
	void onResult(int errorCode, String msg);

}
