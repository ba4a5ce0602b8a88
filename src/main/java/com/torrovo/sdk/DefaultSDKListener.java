/*
 * ISDKListener with empty callbacks for login, switch, logout, exit, payment, order and result
 * codes, so a game can subclass it and override only what it handles.
 */
package com.torrovo.sdk;

import com.torrovo.sdk.entry.LoginResult;
import com.torrovo.sdk.entry.PayResult;

public class DefaultSDKListener implements ISDKListener{
	@Override
	public void onExit() {
	}
	@Override
	public void onLogin(LoginResult result) {
		
	}
	@Override
	public void onLogout() {
		
	}

	@Override
	public void onPayResult(PayResult result) {
		
	}

	@Override
	public void onResult(int code, String msg) {
		
	}

	@Override
	public void onSwitch(LoginResult result) {
		
	}
	@Override
	public void onOrderResult(PayResult result) {
		
	}
}
