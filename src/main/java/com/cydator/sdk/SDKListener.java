package com.cydator.sdk;

import com.cydator.sdk.verify.UToken;

/**
 * What the game hears from the SDK: result codes (1 init ok, 2 init failed, 5 login failed,
 * 8 logged out, 10 paid, 11 pay failed, 33 pay cancelled), the verified login, logout and switch.
 */
public interface SDKListener {

	void onResult(int code, String msg);

	void onLoginResult(UToken token);

	void onLogout();

	void onSwitchAccount(UToken token);
}
