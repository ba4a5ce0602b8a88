package com.cydator.sdk;

/**
 * User plugin of a channel; created by SDKManager through its (Activity) constructor.
 */
public interface IUser {

	boolean isSupportMethod(String methodName);

	void login();

	void switchLogin();

	void logout();

	void exit();

	boolean showAccountCenter();

	void submitExtraData(UserExtraData extraData);

	void queryAntiAddiction();

	void realNameRegister();

	void loginCustom(String params);

	void postGiftCode(String code);
}
