/*
 * Forwards SDK events to TrackingUtils for each statistics entry in BTSDKConstants whose type is
 * 1. init passes that entry's key along with the game key, and the login and register methods pass
 * the account. A null array does nothing, and several type-1 entries repeat the TrackingUtils call
 * once per entry.
 */
package com.sy.sdk.utls;

import android.content.Context;
import android.util.Log;

import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.StatisticalModel;

public class StatisticalUtl {

	public static void init(Context mContext,String gameKey){
		if(BTSDKConstants.getStatiscalArray() != null){
			for(StatisticalModel item : BTSDKConstants.getStatiscalArray()){
				// Comparing from the literal side means an entry with a null type is skipped
				// rather than throwing.
				if("1".equals(item.getType())){
					Log.i("SYSdk","init tracking");
					TrackingUtils.initTracking(mContext,item.getKey(),gameKey);
				}
			}

		}
	}

	public static void setLoginSuccessBusiness(String account){
		if(BTSDKConstants.getStatiscalArray() != null){
			for(StatisticalModel item : BTSDKConstants.getStatiscalArray()){
				if("1".equals(item.getType())){
					Log.i("SYSdk","setLoginSuccessBusiness");
					TrackingUtils.setLoginSuccessBusiness(account);
				}
			}
		}
	}

	public static void setRegisterWithAccountID(String account){
		if(BTSDKConstants.getStatiscalArray() != null){
			for(StatisticalModel item : BTSDKConstants.getStatiscalArray()){
				if("1".equals(item.getType())){
					Log.i("SYSdk","setRegisterWithAccountID");
					TrackingUtils.setRegisterWithAccountID(account);
				}
			}
		}
	}
}
