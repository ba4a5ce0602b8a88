package com.sy.sdk.able;

/**
 * Account switched from the settings
 */
public interface OnSwitchCallback {

	void onSwitchCallback(String username, String token);
}
