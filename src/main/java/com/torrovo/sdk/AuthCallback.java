/*
 * Receives the server's login verification outcome: a user result or a failure status.
 */
package com.torrovo.sdk;

import com.torrovo.sdk.entry.AuthResult;

public interface AuthCallback {
	void onSuccess(AuthResult result);

	void onFailure(int status,String message);
}
