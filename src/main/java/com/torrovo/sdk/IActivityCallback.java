package com.torrovo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Mirrors the game Activity's lifecycle and result events, passing that Activity first.
 * UnifySDK.setActivityCallback takes an implementation. Extending ActivityCallbackAdapter instead
 * means only the needed methods have to be written.
 */
public interface IActivityCallback {
	/**
	 * 游戏Activity OnCreate事件
	 */
	void onCreate(Activity activity);
	/**
	 * 游戏Activity OnActivityResult事件
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	/**
	 * 游戏Activity OnRequestPermissionsResult事件
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
	
	/**
	 * 游戏Activity OnConfigurationChanged事件
	 * @param newConfig
	 */
	void onConfigurationChanged(Activity activity, Configuration newConfig);

	/**
	 * 游戏Activity OnSaveInstanceState事件
	 * @param outState
	 */
	void onSaveInstanceState(Activity activity, Bundle outState);
	
	/**
	 * 游戏Activity OnNewIntent事件
	 * @param intent
	 */
	void onNewIntent(Activity activity, Intent intent);
	
	/**
	 * 游戏Activity OnBackPressed事件
	 */
	void onBackPressed(Activity activity);

	/**
	 * 游戏Activity OnStart事件
	 */
	void onStart(Activity activity);

	/**
	 * 游戏Activity OnResume事件
	 */
	void onResume(Activity activity);

	/**
	 * 游戏Activity OnPause事件
	 */
	void onPause(Activity activity);
	
	/**
	 * 游戏Activity OnStop事件
	 */
	void onStop(Activity activity);
	
	/**
	 * 游戏Activity OnRestart事件
	 */
	void onRestart(Activity activity);
	
	/**
	 * 游戏Activity OnDestroy事件
	 */
	void onDestroy(Activity activity);
}
