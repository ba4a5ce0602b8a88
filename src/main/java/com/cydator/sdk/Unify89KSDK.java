/*
 * Bridges the game-side SDKManager to the UnifySDK plugins. initSDK takes the activity from
 * SDKManager, registers a callback that forwards lifecycle events, installs the result listener,
 * then calls init and onCreate. login, logout, pay and submitUserInfo turn the game's data into
 * UnifySDK entry objects, filling blank fields with defaults, and delegate to the User or Pay
 * plugin. Results come back through the listener, which maps UnifySDK codes onto SDKManager result
 * codes and login data onto a JSON string. gameContext is set only in initSDK, so the other
 * methods rely on it having run first.
 */
package com.cydator.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.torrovo.sdk.DefaultSDKListener;
import com.torrovo.sdk.SDKTools;
import com.torrovo.sdk.ISDKListener;
import com.torrovo.sdk.UnifySDK;
import com.torrovo.sdk.entry.GameRoleInfo;
import com.torrovo.sdk.entry.LoginResult;
import com.torrovo.sdk.entry.PayInfo;
import com.torrovo.sdk.entry.PayResult;
import com.torrovo.sdk.plugin.Pay;
import com.torrovo.sdk.plugin.User;
import com.torrovo.sdk.utils.DeviceInfo;

import org.json.JSONObject;

public class Unify89KSDK {
	 /**
	  * Created lazily on the first getInstance call and shared by the pay and user plugins.
	  */
	 private static Unify89KSDK instance;
	 
	 /**
	  * Null until initSDK runs; every plugin call and result code 8 use it.
	  */
	 private Activity gameContext;
	 
	 public static Unify89KSDK getInstance() {
		    if (instance == null) {
		      instance = new Unify89KSDK();
		    }
		    return instance;
		  }
	public void exit(){
		 try{
		 User.getInstance().exit(gameContext);
		 }catch(Exception e){
				e.printStackTrace();
		 	 }
	 }

	/**
	 * The listener is set before init so any result init reports reaches it; like the other action
	 * methods, exceptions are printed rather than thrown.
	 */
	public void initSDK(){
		try
		{
			gameContext = SDKManager.getInstance().getContext();
			
			 // Each override forwards the event to UnifySDK with gameContext; super runs first
			 // everywhere except onDestroy, where it runs last.
			 SDKManager.getInstance().setActivityCallback(new ActivityCallbackAdapter(){

				
				@Override
				public void onDestroy(){
					 UnifySDK.getInstance().onDestroy(Unify89KSDK.this.gameContext);
		    		super.onDestroy();
		    	}
				
				
				@Override
				public void onNewIntent(Intent intent){
		        super.onNewIntent(intent);
		        UnifySDK.getInstance().onNewIntent(Unify89KSDK.this.gameContext, intent);
		      }
				
				
				@Override
				public void onRestart(){
		        super.onRestart();
		        UnifySDK.getInstance().onRestart(Unify89KSDK.this.gameContext);
		     }
				
				
				@Override
				public void onActivityResult(int requestCode, int resultCode, Intent data){
		        super.onActivityResult(requestCode, resultCode, data);
		        UnifySDK.getInstance().onActivityResult(gameContext, requestCode, resultCode, data);
		  	}

				
				@Override
				public void onConfigurationChanged(Configuration newConfig){
		        super.onConfigurationChanged(newConfig);
		        UnifySDK.getInstance().onConfigurationChanged(gameContext, newConfig);
		      }

				
				// super is not called, so back presses go only to the User plugin's exit flow.
				@Override
				public void onBackPressed(){
					User.getInstance().exit(gameContext);
				}
				
				@Override
				public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults){
		        super.onRequestPermissionResult(requestCode, permissions, grantResults);
		        UnifySDK.getInstance().onRequestPermissionsResult(gameContext, requestCode, permissions, grantResults);
		      }
				
				@Override
				public void onResume(){
		        super.onResume();
		        UnifySDK.getInstance().onResume(gameContext);
		      }
				
				@Override
				public void onPause(){
		        super.onPause();
		        UnifySDK.getInstance().onPause(gameContext);
		      }

				@Override
				public void onStart(){
		        super.onStart();
		        UnifySDK.getInstance().onStart(gameContext);
		      }
				
				@Override
				public void onStop(){
					super.onStop();
					UnifySDK.getInstance().onStop(gameContext);
				}
		      
			 });
			
			UnifySDK.getInstance().setSDKListener(listener);
			UnifySDK.getInstance().init(gameContext);
			UnifySDK.getInstance().onCreate(gameContext);	
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void login(){
		try
		{
			User.getInstance().login(this.gameContext);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void logout(){
		try
		{
			// Skips silently when the User plugin does not list logout.
			if(!User.getInstance().isSupportMethod("logout")){
				return;
			}
			User.getInstance().logout(this.gameContext);
		}catch(Exception e){
			e.printStackTrace();
		}
	 }
	
	public void pay(PayParams payInfo){
		 try
		 {
			 PayInfo payinfo = new PayInfo();
			 // A blank product id becomes "1"; otherwise it gets an "ID" prefix, e.g. 42 becomes
			 // "ID42". Name and description get a fixed prefix, and a blank value becomes the
			 // prefix alone.
			 payinfo.setProductId(SDKTools.isNullOrEmpty(payInfo.getProductId())? ("1"):("ID" + payInfo.getProductId()));  
			 payinfo.setProductName(SDKTools.isNullOrEmpty(payInfo.getProductName())? ("充值"):("充值" + payInfo.getProductName())); 
			 payinfo.setProductDesc(SDKTools.isNullOrEmpty(payInfo.getProductDesc())? ("充值"):("充值" + payInfo.getProductDesc())); 
			 // Price is in yuan and the amount is in fen, e.g. 6.0 becomes 600, rounded to the nearest fen.
			 payinfo.setAmount(Math.round(payInfo.getPrice() * 100.0F));
			 payinfo.setQuantity(1);
			 payinfo.setServerId(SDKTools.isNullOrEmpty(payInfo.getServerId())? "1" : payInfo.getServerId());
			 payinfo.setServerName(SDKTools.isNullOrEmpty(payInfo.getServerName())? "1区" : payInfo.getServerName());
			
			 // The role id comes from the login token's user id, not from the pay parameters.
			 payinfo.setRoleId(SDKManager.getInstance().getUToken().getUserID());
			 payinfo.setRoleName(SDKTools.isNullOrEmpty(payInfo.getRoleName())? "name" : payInfo.getRoleName());
			 // Concatenating with "" turns the level into a string before the empty check.
			 payinfo.setRoleLevel(SDKTools.isNullOrEmpty(payInfo.getRoleLevel() + "")? "1" : payInfo.getRoleLevel() + "");
			 payinfo.setRate("300");
			 // A non-blank vip gets a "vip" prefix, e.g. "3" becomes "vip3"; a blank one becomes
			 // "1".
			 payinfo.setVip(SDKTools.isNullOrEmpty(payInfo.getVip())?"1":"vip" +payInfo.getVip());
			 // The game's order id fills both the order number and the extra info field.
			 payinfo.setCpOrderNo(payInfo.getOrderID());
			 payinfo.setCpExtInfo(payInfo.getOrderID());
			 
			 Log.d("UnifySDK", "payinfo=" + payinfo.toString());
			 Pay.getInstance().pay(this.gameContext, payinfo);
			  
		 }catch(Exception e){
				e.printStackTrace();
		 }
		
	 }
	 
	public void submitUserInfo(UserExtraData data){
		try
		{
			GameRoleInfo extraData = new GameRoleInfo();
			// Uses the same fallback values as pay, and the role id again comes from the login
			// token.
			extraData.setServerId(SDKTools.isNullOrEmpty(data.getServerID() + "") ? "1" : data.getServerID() + "");
			extraData.setServerName(SDKTools.isNullOrEmpty(data.getServerName()) ? "1区" : data.getServerName());
			extraData.setRoleId(SDKManager.getInstance().getUToken().getUserID());
		    extraData.setRoleName(SDKTools.isNullOrEmpty(data.getRoleName()) ? "name" : data.getRoleName());
		    extraData.setRoleLevel(SDKTools.isNullOrEmpty(data.getRoleLevel()) ? "1" : data.getRoleLevel());
		    extraData.setRoleCreateTime(SDKTools.isNullOrEmpty(data.getRoleCreateTime() + "") ? "1" :data.getRoleCreateTime() + "");
		    // Type 2 is reported once as 2, then switched to 3 and reported again below, so role
		    // creation sends two reports. Types 3 and 4 pass through, and any other type is sent
		    // once as 3.
		    if(data.getDataType() == 2){
		    	extraData.setDataType(2);
		    	Log.d("89KsubmitInfo", "submit_information: 创建角色上报" );
		    	User.getInstance().submitGameRoleInfo(this.gameContext, extraData);
		    	extraData.setDataType(3);
		    }else if(data.getDataType() ==3 ){
		    	extraData.setDataType(3);
		    	Log.d("89KsubmitInfo", "submit_information: 进入游戏上报" );
		    }else if(data.getDataType() ==4 ){
		    	extraData.setDataType(4);
		    	Log.d("89KsubmitInfo", "submit_information: 角色升级上报" );
		    }else{
		    	Log.d("89KsubmitInfo", "submit_information: 其他上报" );
		    	extraData.setDataType(3);
		    }
		    User.getInstance().submitGameRoleInfo(this.gameContext, extraData);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Translates UnifySDK callbacks into SDKManager results; each onResult code has a fixed
	 * mapping.
	 */
	private ISDKListener listener = new DefaultSDKListener()
	  {
		public void onResult(int code , String msg){
		      // For example, code 3 is reported as result 5 "loginfail" and code 7 as result 11;
		      // codes 4 and 5 both become a logout, and any unlisted code such as 6 is ignored.
		      switch(code){
		      case 1:
		    	  SDKManager.getInstance().onResult(1 , "initSuccess");
		    	  break;
		      case 2:
		    	  SDKManager.getInstance().onResult(2, "initFAIL");
		    	  break;
		      case 3:
		    	  SDKManager.getInstance().onResult(5, "loginfail");
		        break;
		      case 4:
		    	   SDKManager.getInstance().onLogout();
		        break;
		      case 5:
		    	   SDKManager.getInstance().onLogout();
		        break;
		        
		      case 7:
		    	  SDKManager.getInstance().onResult(11, "payfail");			 
		        break;
		        
		      // Finishes the activity, then terminates the whole process.
		      case 8:
		    	  gameContext.finish();
		    	  System.exit(0);
			}
	}
		  
	    // Sends the token with a timestamp from DeviceInfo as one JSON string; a JSON error is
	    // printed and no login result is sent.
	    public void onLogin(LoginResult result)
	    {
	    	  String token = result.getToken();
	    	  String ts = Long.toString(DeviceInfo.getTs());
	    	try {
	    	  JSONObject mStatus = new JSONObject();
		      mStatus.put("token", token);
		      mStatus.put("ts", ts);
		      SDKManager.getInstance().onLoginResult(mStatus.toString());
	      }catch (Exception e) {
		      e.printStackTrace();
	      }		      
	    }
	    
	    // An account switch reaches the game as a plain logout; the new login result is not used.
	    public void onSwitch(LoginResult result){
	    	 SDKManager.getInstance().onLogout();
	    }
	    
	    // Every pay result is reported as success code 10 without inspecting its contents.
	    public void onPayResult(PayResult result){
	    	SDKManager.getInstance().onResult(10, "paysuccess");
	    }
	  };

}
