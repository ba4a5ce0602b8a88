/*
 * User plugin that lists login, logout, exit and submitExtraData as supported and forwards each to
 * the Unify89KSDK singleton. Building it runs initSDK, so the SDK is set up when the plugin is
 * created, before any other call.
 */
package com.cydator.sdk;

import android.app.Activity;

import com.torrovo.sdk.utils.Arrays;

public class Unify89KUser extends UserAdapter {
	private String[] supportedMethods = new String[] { "login", "logout", "exit",  "submitExtraData"};

	
	 public Unify89KUser(Activity context){
		  Unify89KSDK.getInstance().initSDK();
	}
	     
	  public  void exit(){
		  Unify89KSDK.getInstance().exit(); 
	  }
	  
	  public boolean isSupportMethod(String methodName){
	       return Arrays.contain(this.supportedMethods, methodName);
	   }
	  
		@Override	
		public void login(){
			Unify89KSDK.getInstance().login(); 
		}	
		
		 @Override	
		public void logout(){
			Unify89KSDK.getInstance().logout(); 
		}
		
	   	 @Override
		 public void submitExtraData(UserExtraData data){
			 Unify89KSDK.getInstance().submitUserInfo(data);
		}
}
