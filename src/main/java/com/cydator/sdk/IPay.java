package com.cydator.sdk;

/**
 * Pay plugin of a channel; created by SDKManager through its (Activity) constructor.
 */
public interface IPay {

	boolean isSupportMethod(String methodName);

	void pay(PayParams params);
}
