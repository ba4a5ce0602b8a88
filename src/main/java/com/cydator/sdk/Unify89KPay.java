/*
 * Reports every method as supported and hands each payment to the shared Unify89KSDK singleton.
 */
package com.cydator.sdk;

import android.app.Activity;

public class Unify89KPay implements IPay {
public Unify89KPay(Activity context) {
	  
	  }
	public boolean isSupportMethod(String methodName){
		return true;
	} 
	
	public void pay(PayParams payInfo){
		 Unify89KSDK.getInstance().pay(payInfo);
	 }
}
