package com.torrovo.sdk;

import android.app.Activity;

import com.torrovo.sdk.entry.AuthResult;
import com.torrovo.sdk.entry.GameRoleInfo;

/**
 * User plugin contract. Every call takes the game Activity except onAuthVerify, which receives the
 * verification result.
 */
public interface IUser extends IPlugin {
	/**
	 * Same value as Constants.PLUGIN_TYPE_USER.
	 */
	public static final int PLUGIN_TYPE = Constants.PLUGIN_TYPE_USER;

	/**
	 * 调用登录
	 * @param activity
	 */
	public void login(Activity activity);
	public void loginCustom(Activity activity,String params);
	/**
	 * 调用注销
	 * @param activity
	 */
	public void logout(Activity activity);

	/**
	 * 调用退出
	 * @param activity
	 */
	public void exit(Activity activity);

	/**
	 * 提交角色登录游戏信息
	 *
     * @param data
	 */
	public void submitGameRoleInfo(Activity activity,GameRoleInfo data);

	/**
	 * 用户验证结果
	 * @param result
	 */
	public void onAuthVerify(AuthResult result);
}
