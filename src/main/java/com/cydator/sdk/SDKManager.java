/*
 * A central singleton between the game and a channel's plugins. The application hooks load the
 * manifest meta-data and create the application proxies; init reloads that data and builds the
 * user, pay and web pay plugins by reflection. Login strings from the channel go to the SDK server
 * for verification, and the UToken this stores is what pay needs before it asks the server for an
 * order. Network work runs on a new thread, and every reply, like every onResult, is posted back
 * to the main thread, where the listener and plugins are called.
 */
package com.cydator.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cydator.sdk.verify.SOrder;
import com.cydator.sdk.verify.UToken;
import com.torrovo.sdk.SDKParams;
import com.torrovo.sdk.SDKTools;
import com.torrovo.sdk.log.Log;
import com.torrovo.sdk.utils.HttpUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the game calls. The application meta-data configures it: SDK_USER_PLUGIN, SDK_PAY_PLUGIN
 * and SDK_SW_PLUGIN (plugin classes with an (Activity) constructor), SDK_APPLICATION_PROXY_NAME
 * (IApplicationListener classes, comma separated), SDK_SERVER_URL (login verification and
 * orders), and the channel's params (AppID, ClientKey, Debug).
 */
public class SDKManager {
	private static final String TAG = "SDKManager";
	/**
	 * Created on the first getInstance call, without any locking.
	 */
	private static SDKManager instance;

	/**
	 * Bound to the main looper, so network replies and results reach the game on the UI thread
	 * whichever thread posts them.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Filled by plugins through setActivityCallback. init clears it before creating plugins, so
	 * callbacks from an earlier init are dropped.
	 */
	private final List<IActivityCallback> activityCallbacks = new ArrayList<IActivityCallback>();
	private final List<IApplicationListener> applicationListeners = new ArrayList<IApplicationListener>();
	private Application application;
	private Activity context;
	/**
	 * Empty until loadConfig runs, so until then every lookup falls back to its default.
	 */
	private Bundle metaData = new Bundle();
	private SDKParams sdkParams = new SDKParams();
	private SDKListener listener;
	private IUser user;
	private IPay pay;
	private ISW sw;
	/**
	 * Set by a verified login and cleared by a logout or a refused verification; pay refuses with
	 * code 11 while it is null.
	 */
	private UToken uToken;
	private String msg;

	public static SDKManager getInstance() {
		if (instance == null) {
			instance = new SDKManager();
		}
		return instance;
	}

	/**
	 * Loads the config from base and creates each comma-separated proxy class through its
	 * no-argument constructor. A class that fails is logged and skipped, and the others still get
	 * onProxyAttachBaseContext. For example, "a.P, ,b.Q" gives two proxies because the blank entry
	 * is skipped.
	 */
	public void onAppAttachBaseContext(Application app, Context base) {
		this.application = app;
		loadConfig(base);
		// Cleared first so that proxies from an earlier call are not kept and called again.
		applicationListeners.clear();
		for (String name : metaData.getString("SDK_APPLICATION_PROXY_NAME", "").split(",")) {
			if (name.trim().length() > 0) {
				try {
					applicationListeners.add((IApplicationListener) Class.forName(name.trim()).newInstance());
				} catch (Exception e) {
					Log.e(TAG, "application proxy " + name + " not loaded", e);
				}
			}
		}
		for (IApplicationListener proxy : applicationListeners) {
			proxy.onProxyAttachBaseContext(base);
		}
	}

	/**
	 * Proxies exist only after onAppAttachBaseContext; if this runs before it, the loop finds
	 * none.
	 */
	public void onAppCreate(Application app) {
		this.application = app;
		for (IApplicationListener proxy : applicationListeners) {
			proxy.onProxyCreate();
		}
	}

	public void onAppConfigurationChanged(Application app, Configuration newConfig) {
		for (IApplicationListener proxy : applicationListeners) {
			proxy.onProxyConfigurationChanged(newConfig);
		}
	}

	public void onTerminate() {
		for (IApplicationListener proxy : applicationListeners) {
			proxy.onProxyTerminate();
		}
	}

	private void loadConfig(Context context) {
		try {
			// Reads the application's manifest meta-data; a null result, meaning no meta-data,
			// becomes an empty Bundle.
			Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			metaData = data == null ? new Bundle() : data;
		} catch (PackageManager.NameNotFoundException e) {
			metaData = new Bundle();
		}
		Map<String, String> params = new HashMap<String, String>();
		// Every value is turned into a string, so an integer value 123 is stored as "123" and a
		// null value as "null".
		for (String key : metaData.keySet()) {
			params.put(key, String.valueOf(metaData.get(key)));
		}
		sdkParams = new SDKParams(params);
	}

	/**
	 * Creates the configured plugins; the user plugin starts the channel, which reports 1 or 2.
	 */
	public void init(Activity activity) {
		// The activity is stored first because createPlugin passes it to each plugin constructor.
		// Callbacks are cleared before the plugins register their own.
		this.context = activity;
		activityCallbacks.clear();
		loadConfig(activity);
		user = (IUser) createPlugin("SDK_USER_PLUGIN");
		pay = (IPay) createPlugin("SDK_PAY_PLUGIN");
		sw = (ISW) createPlugin("SDK_SW_PLUGIN");
		// Only a missing user plugin is reported here. A missing pay plugin shows up later as code
		// 11 from pay, and without a web pay plugin pay uses the pay plugin.
		if (user == null) {
			onResult(2, "no user plugin configured");
		}
	}

	/**
	 * Returns null when the key is unset or empty, or when the class cannot be loaded, has no
	 * (Activity) constructor, or throws. A class of the wrong type makes the cast in init throw.
	 */
	private Object createPlugin(String key) {
		String name = metaData.getString(key);
		if (SDKTools.isNullOrEmpty(name)) {
			return null;
		}
		try {
			return Class.forName(name).getDeclaredConstructor(Activity.class).newInstance(context);
		} catch (Exception e) {
			Log.e(TAG, "plugin " + name + " not created", e);
			return null;
		}
	}

	public void setSDKListener(SDKListener listener) {
		this.listener = listener;
	}

	/**
	 * Null and duplicate registrations are ignored, so each callback runs once per event.
	 */
	public void setActivityCallback(IActivityCallback callback) {
		if (callback != null && !activityCallbacks.contains(callback)) {
			activityCallbacks.add(callback);
		}
	}

	public void login() {
		if (user != null) {
			user.login();
		}
	}

	public void logout() {
		// logout, exit and submitExtraData are forwarded only when the plugin's isSupportMethod
		// accepts them, while login always goes to the user plugin.
		if (user != null && user.isSupportMethod("logout")) {
			user.logout();
		}
	}

	public void exit() {
		if (user != null && user.isSupportMethod("exit")) {
			user.exit();
		}
	}

	public void submitExtraData(UserExtraData data) {
		if (user != null && user.isSupportMethod("submitExtraData")) {
			user.submitExtraData(data);
		}
	}

	/**
	 * Asks the server for an order, then pays through the web pay plugin when the order's switch
	 * is set and one is loaded, else through the channel's pay plugin.
	 */
	public void pay(final PayParams params) {
		// The login is checked first, so with neither a login nor a pay plugin the message is "not
		// logged in".
		if (uToken == null || pay == null) {
			onResult(11, uToken == null ? "not logged in" : "no pay plugin configured");
			return;
		}
		final Map<String, String> form = new HashMap<String, String>();
		form.put("userID", uToken.getUserID());
		// Null text fields are sent as empty strings, never as "null".
		form.put("productID", text(params.getProductId()));
		form.put("productName", text(params.getProductName()));
		form.put("price", String.valueOf(params.getPrice()));
		form.put("serverID", text(params.getServerId()));
		form.put("roleID", text(params.getRoleId()));
		form.put("extension", text(params.getExtension()));
		post("/pay/order", form, new Reply() {
			public void onReply(JSONObject data) {
				// Missing reply fields read as "" or 0, so an order without sw goes to the pay
				// plugin.
				SOrder order = new SOrder(data.optString("orderID"), data.optString("extension"));
				order.setSw(data.optInt("sw"));
				order.setUrl(data.optString("url"));
				order.setKey(data.optString("key"));
				// params is changed in place before either plugin sees it, so the game's own
				// PayParams ends up holding the server's orderID and extension.
				params.setOrderID(order.getOrder());
				params.setExtension(order.getExtension());
				// Web pay is used only when sw is non-zero and a web pay plugin was created; an sw
				// of 1 with no SDK_SW_PLUGIN still goes to pay.
				if (order.getSw() != 0 && sw != null) {
					sw.sw(params, order);
				} else {
					pay.pay(params);
				}
			}

			public void onRefused(String reason) {
				onResult(11, reason);
			}
		});
	}

	/**
	 * The channel's login (JSON) goes to the server for verification; the game gets the UToken,
	 * or 5 when it is refused (and the held UToken is dropped).
	 */
	public void onLoginResult(String result) {
		verify(result, false);
	}

	public void onSwitchAccount(String result) {
		verify(result, true);
	}

	/**
	 * Shared by login and switch: the channel's result string is sent as extension, together with
	 * AppID and, as channel, the user plugin's class name ("" without one).
	 */
	private void verify(String extension, final boolean switched) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("appID", text(sdkParams.getString("AppID")));
		form.put("channel", user == null ? "" : user.getClass().getName());
		form.put("extension", extension);
		post("/user/verify", form, new Reply() {
			public void onReply(JSONObject data) {
				// The token is replaced before the listener is told, so getUToken already returns
				// it inside onLoginResult.
				uToken = new UToken(data.optString("userID"), data.optString("username"), data.optString("token"));
				// msg stays null when the reply has none, because null is the default passed.
				msg = data.optString("msg", null);
				if (listener == null) {
					return;
				}
				if (switched) {
					listener.onSwitchAccount(uToken);
				} else {
					listener.onLoginResult(uToken);
				}
			}

			// A refused switch also clears the token and reports code 5, the same as a failed
			// login.
			public void onRefused(String reason) {
				uToken = null;
				onResult(5, reason);
			}
		});
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	private interface Reply {
		void onReply(JSONObject data);

		void onRefused(String reason);
	}

	/**
	 * POSTs to the SDK server off the main thread; the reply ({"state":1,"data":{..}} or
	 * {"state":0,"msg":..}) comes back on the main thread.
	 */
	private void post(final String path, final Map<String, String> form, final Reply reply) {
		// The path is appended to SDK_SERVER_URL, which is "" when unset.
		final String url = metaData.getString("SDK_SERVER_URL", "") + path;
		new Thread(new Runnable() {
			public void run() {
				JSONObject data = null;
				String reason;
				try {
					JSONObject json = new JSONObject(HttpUtils.httpPost(url, form));
					// A state other than 1 is refused with the reply's msg, or with "refused" when
					// it has none. A state-1 reply without a data object throws, and like a
					// non-JSON reply it becomes "network error".
					data = json.optInt("state") == 1 ? json.getJSONObject("data") : null;
					reason = json.optString("msg", "refused");
				} catch (Exception e) {
					Log.e(TAG, "request " + url + " failed", e);
					reason = "network error";
				}
				// Copied into final locals for the main-thread runnable; exactly one of onReply
				// and onRefused runs for each request.
				final JSONObject result = data;
				final String why = reason;
				mainHandler.post(new Runnable() {
					public void run() {
						if (result != null) {
							reply.onReply(result);
						} else {
							reply.onRefused(why);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Reaches the game on the main thread, after the call that caused it (a plugin may report
	 * while SDKManager is still creating it).
	 */
	public void onResult(final int code, final String msg) {
		Log.d(TAG, "onResult " + code + " " + msg);
		// Posted rather than called, so a result raised during init, such as code 2, reaches the
		// game only after init returns.
		mainHandler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onResult(code, msg);
				}
			}
		});
	}

	/**
	 * Clears the token, so pay is refused until the next verified login. Unlike onResult, this
	 * calls the listener directly on the caller's thread.
	 */
	public void onLogout() {
		uToken = null;
		if (listener != null) {
			listener.onLogout();
		}
	}

	public Activity getContext() {
		return context;
	}

	public Application getApplication() {
		return application;
	}

	public SDKParams getSDKParams() {
		return sdkParams;
	}

	public UToken getUToken() {
		return uToken;
	}

	public String getMsg() {
		return msg;
	}

	public void onStart() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onStart();
		}
	}

	public void onRestart() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onRestart();
		}
	}

	public void onResume() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onResume();
		}
	}

	public void onPause() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onPause();
		}
	}

	public void onStop() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onStop();
		}
	}

	public void onDestroy() {
		// Iterates over a copy, so a callback that registers another during onDestroy does not
		// disturb the loop.
		for (IActivityCallback callback : new ArrayList<IActivityCallback>(activityCallbacks)) {
			callback.onDestroy();
		}
	}

	public void onNewIntent(Intent intent) {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onNewIntent(intent);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onConfigurationChanged(newConfig);
		}
	}

	public void onBackPressed() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onBackPressed();
		}
	}

	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onRequestPermissionResult(requestCode, permissions, grantResults);
		}
	}
}
