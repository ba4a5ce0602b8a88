package com.sy.sdk.able;

/**
 * Account page item clicked
 */
public interface UserCenterCallback {

	void onCall();
}
