/*
 * Turns numeric result codes into display text. getInstance lazily creates one shared
 * ErrorMessage, and getErrorMessage looks up a string resource by key through ReflectResource for
 * the given Context.
 */
package com.sy.sdk.model;

import android.content.Context;

import com.sy.sdk.resloader.ReflectResource;

public class ErrorMessage {
	 	 
		/**
		 * Public, so other code can replace or clear it. getInstance creates a new one only when
		 * this is null.
		 */
		public static ErrorMessage instance;
		public static ErrorMessage getInstance() {
			if (instance == null) {
				instance = new ErrorMessage();
			}
			return instance;
		}
	 
	 
	 
		/**
		 * Codes 0 to 19, 24 to 32 and 34 each map to a resource key. Codes 20 to 23, 33, negatives
		 * and any other value skip every case and return the built-in "unknown error" text.
		 */
		public String getErrorMessage(Context context, int errCode) {
			String str = "未知错误";
			// Obtained before the switch, so it is fetched even for codes that have no case.
			ReflectResource rr = ReflectResource.getInstance(context);
			switch (errCode) {
			case 0:
				str=rr.getString("DEFEATED");
				break;
			case 1:
				str=rr.getString("SUCCEED");
				break;
			case 2:
				str=rr.getString("SIGNATUREERROR");
				break;
			case 3:
				str=rr.getString("APPNOTFOUND");
				break;
			case 4:
				str=rr.getString("CHANNELNOTFOUND");
				break;
			case 5:
				str=rr.getString("USERNOTFOUND");
				break;
			case 6:
				str=rr.getString("TOKENERROR");
				break;
			case 7:
				str=rr.getString("VERIFYCODEERROR");
				break;
			case 8:
				// For example, code 8 returns whatever rr.getString gives for the key "PWDERROR".
				str=rr.getString("PWDERROR");
				break;
			case 9:
				str=rr.getString("USERNAMEEXIST");
				break;
			case 10:
				str=rr.getString("PHONEEXISTORBIND");
				break;
			case 11:
				str=rr.getString("PARAMETERSERROR");
				break;
			case 12:
				str=rr.getString("SEALNUMBER");
				break;
			case 13:
				str=rr.getString("GETCODEERROR");
				break;
			case 14:
				str=rr.getString("GETCODETOOMORE");
				break;
			case 15:
				str=rr.getString("NOTPHONE");
				break;
			case 16:
				str=rr.getString("NOTIDNUMBER");
				break;
			case 17:
				str=rr.getString("TOKENOVERDUE");
				break;
			case 18:
				str=rr.getString("CODEOVERDUE");
				break;
			case 19:
				str=rr.getString("PHONENOTMATCHING");
				break;
			case 24:
				str=rr.getString("ILLEGALITYUSERNAME");
				break;
			case 25:
					str=rr.getString("SERVERIDISNULL");
				break;
			case 26:
				str=rr.getString("ORDERALREADYPAY");
				break;
			case 27:
				str=rr.getString("NOTFOUNTPAYTYPE");
				break;
			case 28:
				str=rr.getString("CARDNUMORPASSISNULL");
				break;
			case 29:
				str=rr.getString("DENOMINATIONSNOTENOUGH");
				break;
			case 30:
				str=rr.getString("LESSTHANONE");
				break;
			case 31:
				str=rr.getString("GIFTISGET");
				break;
			case 32:
				str=rr.getString("LUCKYCOINNOTENOUGH");
				break;
			case 34:
				str=rr.getString("GIFTISFAIL");
				break;
			}
			
			// Returns whatever rr.getString gave for a matched code, or the default text when no
			// case matched.
			return str;
			
		}
	 
	 
	 
}
