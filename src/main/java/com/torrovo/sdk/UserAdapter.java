/*
 * Base IUser implementation in which every user operation is an empty default. A channel subclass
 * only has to supply isSupportMethod and override the calls its channel handles.
 */
package com.torrovo.sdk;

import android.app.Activity;

import com.torrovo.sdk.entry.AuthResult;
import com.torrovo.sdk.entry.GameRoleInfo;

public abstract class UserAdapter implements IUser
{
	@Override
	public abstract boolean isSupportMethod(String method);

	@Override
	public void login(Activity context) {
		
	}

	
	@Override
	public void loginCustom(Activity context, String parameter) {
		
	}

	
	@Override
	public void logout(Activity context) {
		
	}

	
	@Override
	public void onAuthVerify(AuthResult info) {
		
	}

	
	@Override
	public void submitGameRoleInfo(Activity context, GameRoleInfo gameRoleInfo) {
		
	}

	
	@Override
	public void exit(Activity activity) {
		
	}
}
