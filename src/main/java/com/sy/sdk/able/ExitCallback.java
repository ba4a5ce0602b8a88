package com.sy.sdk.able;

/**
 * Logged out
 */
public interface ExitCallback {

	void logout();
}
