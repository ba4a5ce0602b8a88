/*
 * Reports how a login ended: username and token on success, a message on failure.
 */
package com.sy.sdk.able;

/**
 * Login result
 */
public interface LoginCallback {

	void onSuccess(String username, String token);

	void onFail(String msg);
}
