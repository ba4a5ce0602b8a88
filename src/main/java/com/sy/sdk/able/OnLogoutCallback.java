package com.sy.sdk.able;

/**
 * Logout from the account centre
 */
public interface OnLogoutCallback {

	void onLogout();
}
