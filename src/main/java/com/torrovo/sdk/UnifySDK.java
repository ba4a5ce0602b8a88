/*
 * Singleton that ties the host application's lifecycle, the channel plugins and the game's
 * listeners together. onAppAttachBaseContext loads manifest metadata and plugin parameters once,
 * and builds the proxy application listeners that later app callbacks are forwarded to; until it
 * runs, getMetaData and getSDKParams return null. Activity callbacks fan out to the registered
 * IActivityCallbacks. A channel login enters through onLoginResult or onSwitchAccount, which start
 * an AuthTask. Its result comes back to authCallback, which updates User and informs every
 * ISDKListener.
 */
package com.torrovo.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.torrovo.sdk.entry.AuthResult;
import com.torrovo.sdk.entry.EventInfo;
import com.torrovo.sdk.entry.LoginResult;
import com.torrovo.sdk.entry.PayResult;
import com.torrovo.sdk.log.Log;
import com.torrovo.sdk.plugin.Pay;
import com.torrovo.sdk.plugin.User;
import com.torrovo.sdk.utils.AppInfo;
import com.torrovo.sdk.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UnifySDK {
	public static final String TAG = "UnifySDK";
	/**
	 * Set by onLoginResult (false) or onSwitchAccount (true) just before an AuthTask starts. It is
	 * read when that task's result arrives, so it tells authCallback which listener codes and
	 * methods to use.
	 */
	private boolean switching = false;
	private int appID = 0;
	private String appKey = "";
	private boolean inited = false;

	private AuthCallback authCallback=new AuthCallback() {
		// Each listener gets the message with the status appended in parentheses; status 1002 with
		// message "expired" gives "expired(1002)".
		@Override
		public void onFailure(int status,String msg) {
			for(ISDKListener listener:listeners) {
				if(switching){
					listener.onResult(UnifyCode.CODE_SWITCH_LOGIN_FAIL, msg+"("+status+")");
				}else{
					listener.onResult(UnifyCode.CODE_LOGIN_FAIL, msg+"("+status+")");
				}
			}
		}

		@Override
		public void onSuccess(AuthResult resp) {
			// The user is stored before the listeners run, so they can read it from User. The
			// channel's onAuthVerify runs after them.
			User.getInstance().setUserInfo(resp);
			LoginResult loginInfo=new LoginResult();
			loginInfo.setOpenId(resp.getOpenId());
			loginInfo.setToken(resp.getToken());
			if(switching){
				for(ISDKListener listener:listeners) {
					listener.onSwitch(loginInfo);
				}
			}else{
				for(ISDKListener listener:listeners) {
					listener.onLogin(loginInfo);
				}
			}
			User.getInstance().onAuthVerify(resp);
			// The sub-channel, last user id and UserLogin event are bookkeeping. A failure here is
			// logged and does not undo the login already delivered.
			try{
				AppInfo.getInstance().setSubChannelId(resp.getSubChannelId());
				DeviceInfo.getInstance().setLastUserId(Long.toString(resp.getUserID()));
				
				JSONObject jsonobj=new JSONObject();
				jsonobj.put("user_id", resp.getUserID());
				jsonobj.put("open_id", resp.getOpenId());
				jsonobj.put("app_version", DeviceInfo.getInstance().getAppVersion());
				EventInfo event=new EventInfo();
				event.setType("track");
				event.setEvent("UserLogin");
				event.setProperties(jsonobj);
				DataMonitor.getInstance().report(event);
			}catch (Exception excep){
				Log.e(TAG,"authListener post login event fail",excep);
			}
		}
	};

	private Activity currentActivity;
	private Application application;
	private Bundle metaData;
	private SDKParams sdkParams;
	
	/**
	 * Bound to the main looper, so runOnMainThread can be called from any thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Registration order is call order; setSDKListener keeps out null and duplicates.
	 */
	private List<ISDKListener> listeners=new ArrayList<ISDKListener>();
	private List<IActivityCallback> activityCallbacks=new ArrayList<IActivityCallback>(1);
	private List<IApplicationListener> applicationListeners=new ArrayList<IApplicationListener>(2);
	
	/**
	 * volatile makes the double-checked creation in getInstance publish a fully built object.
	 */
	private volatile static UnifySDK instance=null;
	private UnifySDK(){
		
	}
	
	/**
	 * Creates a proxy through its no-arg constructor. A leading dot is resolved against the
	 * package, so ".GameApp" becomes "com.torrovo.sdk.GameApp". Returns null for an empty name, a
	 * missing class or a failed instantiation. A class that is not an IApplicationListener throws
	 * ClassCastException out of this method.
	 */
	private IApplicationListener newApplicationInstance(Application app,String proxyAppName)
	{
		IApplicationListener product = null;
		if (proxyAppName == null || SDKTools.isNullOrEmpty(proxyAppName)) {
			Log.d(TAG, "newApplicationInstance proxyAppName is null");
		} else {
			String proxyName=proxyAppName;
			if(proxyName.startsWith(".")){
				proxyName = "com.torrovo.sdk" + proxyName;
			}
			try {
				Class clazz = Class.forName(proxyName);
				product = (IApplicationListener) clazz.newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return product;
	}
	
	private void loadAppPlugins(Application app,Context context)
	{
		try {
			// Cleared first so that a repeated call does not register listeners twice.
			applicationListeners.clear();
			String proxyAppName="";
			IApplicationListener product = null;
			if(metaData.containsKey("UNIFY_APPLICATION_PROXY_NAME")){
				proxyAppName = metaData.getString("UNIFY_APPLICATION_PROXY_NAME");
				Log.d(TAG, "Meta.APP_PROXY_NAME: " + proxyAppName);
				if(!TextUtils.isEmpty(proxyAppName)){
					// A comma-separated value loads each name in order and skips empty pieces, so
					// "a,,b" loads a then b. A name that cannot be created is logged and skipped.
					if(proxyAppName.contains(",")){
						String[] proxyAppNames = proxyAppName.split(",");
						for(final String name : proxyAppNames){
							if(!TextUtils.isEmpty(name)){
								product = newApplicationInstance(app,name);
								if (product != null) {
									applicationListeners.add(product);
								} else {
									Log.d(TAG,"APP_PROXY_NAME newApplicationInstance :"+ name + " is null");
								}
							}
						}
					}else{
						product = newApplicationInstance(app,proxyAppName);
						if (product != null) {
							applicationListeners.add(product);
						} else {
							Log.d(TAG,"APP_PROXY_NAME newApplicationInstance :"+ proxyAppName + " is null");
						}
					}
				}
			}
			// The game application is added after the proxies, so it receives each forwarded
			// callback last.
			if(metaData.containsKey("Unify_Game_Application")){
				proxyAppName = metaData.getString("Unify_Game_Application");
				product = newApplicationInstance(app,proxyAppName);
				if (product != null) {
					applicationListeners.add(product);
				} else {
					Log.d(TAG,"APP_GAME_NAME newApplicationInstance :"+ proxyAppName + " is null");
				}
			}
			// An exception from one listener stops the loop and is only logged by the catch below,
			// so the listeners after it are not attached.
			for (IApplicationListener appListener : applicationListeners) {
				appListener.onProxyAttachBaseContext(app,context);
			}
		} catch (Exception e) {
			Log.e(TAG, "loadAppPlugin error"+e.getMessage());
		}
	}

	/**
	 * Runs once: inited is set only at the end, so a call that threw part way is repeated in full
	 * next time. A missing Unify_APPID or Unify_APPKEY leaves appID 0 and appKey empty.
	 */
	private void commonInit(Context context){
		try {
			if(inited){
				Log.d(TAG, "common_init has inited");
				return;
			}
			Log.init(context);
			Log.d(TAG, "common_init");
			PluginManager.getInstance().registerDefaultPlugins(context);
			sdkParams = PluginManager.getInstance().getSdkParams(context);
			metaData=PluginManager.getInstance().getMetaData(context);
			AppInfo.getInstance().init(context);
			if(metaData !=null && metaData.containsKey("Unify_APPID")) {
				appID = metaData.getInt("Unify_APPID");
			}
			if(metaData != null && metaData.containsKey("Unify_APPKEY")) {
				appKey = metaData.getString("Unify_APPKEY");
			}
			Log.d(TAG, "AppId:"+Integer.toString(this.getAppID())+" AppKey length::"+Integer.toString(this.getAppKey().length()));
			inited = true;
		} catch (Exception e) {
			Log.e(TAG, "common_init error: "+e.getMessage(), e);
		}
	}
	
	public static UnifySDK getInstance() {
		if (instance == null) {
			synchronized (UnifySDK.class) {
				if (instance == null) {
					instance = new UnifySDK();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Does nothing until an activity is recorded. The toast is posted to the main thread and shown
	 * on whichever activity is current when it runs.
	 */
	public void Tips(String tip){
		try {
			if(currentActivity != null){
				final String text = tip;
				runOnMainThread(new Runnable() {
					public void run() {
						Toast.makeText(currentActivity, text, Toast.LENGTH_SHORT).show();
					}
				});
			}
		} catch (Exception e) {
			Log.e(TAG, "UnifySDK.Tips error",e);
		}
	}

	public int getAppID() {
		return this.appID;
	}

	public String getAppKey() {
		return this.appKey;
	}

	public Application getApplication() {
		return this.application;
	}

	/**
	 * The activity recorded by init or onCreate; AuthTask builds its progress dialog on it.
	 */
	public Activity getContext() {
		return this.currentActivity;
	}

	public Bundle getMetaData() {
		return this.metaData;
	}
	
	public SDKParams getSDKParams() {
		return this.sdkParams;
	}

	/**
	 * Records the activity, then initializes plugins, User, Pay and DataMonitor in that order. An
	 * exception in one is logged and skips the ones after it.
	 */
	public void init(Activity activity) {
		try {
			this.currentActivity = activity;
			PluginManager.getInstance().initPlugins(activity);
			User.getInstance().init(activity);
			Pay.getInstance().init(activity);
			DataMonitor.getInstance().init(activity);

		} catch (Exception e) {
			Log.e(TAG, "UnifiySDK.init error", e);
		}
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if(activityCallbacks != null){
			for(IActivityCallback callback : activityCallbacks){
				callback.onActivityResult(activity, requestCode, resultCode, data);
			}
		}
	}

	/**
	 * commonInit must come first, because loadAppPlugins reads the metadata that commonInit loads.
	 */
	public void onAppAttachBaseContext(Application app,Context context) {
		try {
			Log.d(TAG, "UnifySDK.onAppAttachBaseContext");
			this.application = app;
			commonInit(context);
			loadAppPlugins(app,context);
		} catch (Exception e) {
			Log.e(TAG, "UnifySDK.onAppAttachBaseContext error", e);
		}
	}

	public void onAppConfigurationChanged(Application app, Configuration configuration) {
		for (IApplicationListener appListener : applicationListeners) {
			appListener.onProxyConfigurationChanged(app, configuration);
		}	
	}

	/**
	 * The listeners are those built in onAppAttachBaseContext. An exception from one is printed
	 * and skips the rest.
	 */
	public void onAppCreate(Application app) {
		try{
			Log.d(TAG, "UnifySDK.onAppCreate");
			this.application = app;
			for (IApplicationListener appListener : applicationListeners) {
				appListener.onProxyCreate(app);
			}	
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public void onBackPressed(Activity activity) {
		if(activityCallbacks != null){
			for(IActivityCallback callback : activityCallbacks){
				callback.onBackPressed(activity);
			}
		}
	}

	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		if(activityCallbacks != null){
			for(IActivityCallback callback : activityCallbacks){
				callback.onConfigurationChanged(activity, newConfig);
			}
		}
	}

	/**
	 * Keeps currentActivity on the newest created activity before the callbacks run, so Tips and
	 * the AuthTask dialogs use it.
	 */
	public void onCreate(Activity activity) {
		if (currentActivity != activity) {
			currentActivity = activity;
		}
		if(activityCallbacks != null){
			for(IActivityCallback callback : activityCallbacks){
				callback.onCreate(activity);
			}
		}
	}

	public void onDestroy(Activity activity) {
		if(activityCallbacks != null){
			for(IActivityCallback callback : activityCallbacks){
				callback.onDestroy(activity);
			}
		}
	}

	/**
	 * The AuthTask's dialog and callbacks run on the main thread. The empty String array only
	 * satisfies execute, since requestAuth reads no arguments.
	 */
	public void onLoginResult(LoginResult resp) {
		switching=false;
		new AuthTask(resp.getOpenId(), resp.getToken(), resp.getExtension(), authCallback).execute(new String[0]);
	}

	public void onLogout() {
		for(ISDKListener listener : listeners) {
			listener.onLogout();
		}
	}

	public void onNewIntent(Activity activity, Intent intent) {
		if(activityCallbacks != null){
			for(IActivityCallback callback : activityCallbacks){
				callback.onNewIntent(activity, intent);
			}
		}
	}

	public void onOrderResult(PayResult resp) {
		for(ISDKListener listener : listeners) {
			listener.onOrderResult(resp);
		}
	}

	public void onPause(Activity activity) {
		if(activityCallbacks != null){
			for(IActivityCallback callback : activityCallbacks){
				callback.onPause(activity);
			}
		}
	}

	public void onPayResult(PayResult payParams) {
		for(ISDKListener listener : listeners) {
			listener.onPayResult(payParams);
		}
	}

	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		if(activityCallbacks != null){
			for(IActivityCallback callback : activityCallbacks){
				callback.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
			}
		}
	}

	public void onRestart(Activity activity) {
		if(activityCallbacks != null){
			for(IActivityCallback callback : activityCallbacks){
				callback.onRestart(activity);
			}
		}
	}
	
	public void onResult(int code,String result) {
		for(ISDKListener listener : listeners) {
			listener.onResult(code, result);
		}
	}

	public void onResume(Activity activity) {
		if(activityCallbacks != null){
			for(IActivityCallback callback : activityCallbacks){
				callback.onResume(activity);
			}
		}
	}

	public void onSaveInstanceState(Activity activity, Bundle outState) {
		if(activityCallbacks != null){
			for(IActivityCallback callback : activityCallbacks){
				callback.onSaveInstanceState(activity, outState);
			}
		}
	}

	public void onStart(Activity activity) {
		try {
			if(activityCallbacks != null){
				for(IActivityCallback callback : activityCallbacks){
					callback.onStart(activity);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "UnifySDK.onStart error", e);
		}
	}

	/**
	 * Each stop is also passed to DataMonitor, which may end the timed session. An exception from
	 * a callback skips that step.
	 */
	public void onStop(Activity activity) {
		try {
			if(activityCallbacks != null){
				for(IActivityCallback callback : activityCallbacks){
					callback.onStop(activity);
				}
			}
			DataMonitor.getInstance().onStop(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same verification as onLoginResult, but the result is reported through onSwitch or the
	 * switch-failure code.
	 */
	public void onSwitchAccount(LoginResult resp) {
		switching=true;
		new AuthTask(resp.getOpenId(), resp.getToken(), resp.getExtension(), authCallback).execute(new String[0]);
	}

	public void onTerminate(Application app) {
		try {
			Log.d(TAG, "UnifySDK.onTerminate");
			for (IApplicationListener appListener : applicationListeners) {
				appListener.onProxyTerminate(app);
			}	
			// Logging is torn down last, so the proxy listeners can still log while terminating.
			Log.destory();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * With mainHandler set, the runnable is queued on the main looper rather than run inline, even
	 * when the caller is already on the main thread.
	 */
	public void runOnMainThread(Runnable runnable) {
		if(mainHandler != null){
			mainHandler.post(runnable);
		}else if (currentActivity != null) {
			currentActivity.runOnUiThread(runnable);
		}
	}

	/**
	 * Ignores null and an already registered callback; callbacks are invoked in registration
	 * order.
	 */
	public void setActivityCallback(IActivityCallback listener) {
		if (!activityCallbacks.contains(listener)) {
			if (listener != null) {
				activityCallbacks.add(listener);
			}
		}
	}
	
	public void setSDKListener(ISDKListener listener) {
		if (!listeners.contains(listener)) {
			if (listener != null) {
				listeners.add(listener);
			}
		}
	}
}
