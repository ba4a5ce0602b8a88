/*
 * Holds the SDK's callbacks in static fields, so any class can reach them without an instance.
 * Each setter stores one callback per kind and replaces any earlier one. Each getter returns that
 * callback, or null if none was set. Rating-submit callbacks are the exception: they live in a
 * set, so several can be registered at once, and sendOnRatingSubmitCallback calls each of them.
 * The data-change listener is a single slot that sendOnDataChange fires only when it is set.
 */
package com.sy.sdk.ui.manager;

import com.sy.sdk.able.ExitCallback;
import com.sy.sdk.able.GMSendPropCallback;
import com.sy.sdk.able.InitCallback;
import com.sy.sdk.able.LoginCallback;
import com.sy.sdk.able.OnDataChangeListener;
import com.sy.sdk.able.OnLogoutCallback;
import com.sy.sdk.able.OnRatingSubmitCallback;
import com.sy.sdk.able.OnSwitchCallback;
import com.sy.sdk.able.PayCallback;

import java.util.HashSet;

public class CallbackManager {
	/**
	 * 初始化的回调接口
	 */
	public static InitCallback initCallback;

	/**
	 * 退出游戏的回调接口
	 */
	public static ExitCallback exitCallback;

	/**
	 * 注销的回调接口
	 */
	public static OnLogoutCallback logoutCallback;

	/**
	 * 支付的回调接口
	 */
	public static PayCallback payCallback;

	/**
	 * GM发送道具的回调接口
	 */
    public static GMSendPropCallback gmSendPropCallback;


	/**
	 * 登陆的回调接口
	 */
	public static LoginCallback loginCallback;

	/**
	 * 切换的回调接口
	 */
	public static OnSwitchCallback onSwitchCallback;

	/**
	 * 评价提交回调的集合
	 */
	private static HashSet<OnRatingSubmitCallback> onRatingSubmitCallbacks = new HashSet<OnRatingSubmitCallback>();

	/**
	 * 数据更新的Listener
	 */
	public static OnDataChangeListener onDataChangeListener;

	public static ExitCallback getExitCallback() {
		return exitCallback;
	}

	public static GMSendPropCallback getGmSendPropCallback() {
		return gmSendPropCallback;
	}

	public static InitCallback getInitCallback() {
		return initCallback;
	}

	public static LoginCallback getLoginCallback() {
		return loginCallback;
	}

	public static OnLogoutCallback getLogoutCallback() {
		return logoutCallback;
	}

	public static OnSwitchCallback getOnSwitchCallback() {
		return onSwitchCallback;
	}



	public static PayCallback getPayCallback() {
		return payCallback;
	}

	/**
	 * 注册数据改变的Listener
	 *
	 * @param onDataChangeListener
	 */
	public static void registerOnDataChangeListener(
			OnDataChangeListener onDataChangeListener) {
		// Replaces any earlier listener. Passing null makes sendOnDataChange do nothing.
		CallbackManager.onDataChangeListener = onDataChangeListener;
	}

	public static void registerOnRatingSubmitCallback(
			OnRatingSubmitCallback onRatingSubmitCallback) {
		// Adding a callback that is already present changes nothing.
		onRatingSubmitCallbacks.add(onRatingSubmitCallback);
	}

	public static void sendOnDataChange() {
		if (onDataChangeListener != null) {
			onDataChangeListener.onDataChange();
		}
	}

	public static void sendOnRatingSubmitCallback() {
		// Callbacks must not register or unregister while this loop runs, because changing a
		// HashSet during iteration throws ConcurrentModificationException.
		for (OnRatingSubmitCallback onRatingSubmitCallback : onRatingSubmitCallbacks) {
			// HashSet accepts a null element, which registering null would add; this check skips
			// it.
			if (onRatingSubmitCallback != null) {
				onRatingSubmitCallback.onRatingSubmit();
			}
		}
	}

	public static void setExitCallback(ExitCallback callback) {
		exitCallback = callback;
	}

	public static void setGmSendPropCallback(
			GMSendPropCallback gmSendPropCallback) {
		CallbackManager.gmSendPropCallback = gmSendPropCallback;
	}

	public static void setInitCallback(InitCallback callback) {
		CallbackManager.initCallback = callback;
	}

	public static void setLoginCallback(LoginCallback loginCallback) {
		CallbackManager.loginCallback = loginCallback;
	}

	public static void setLogoutCallback(OnLogoutCallback logoutCallback) {
		CallbackManager.logoutCallback = logoutCallback;
	}

	public static void setOnSwitchCallback(OnSwitchCallback onSwitchCallback) {
		CallbackManager.onSwitchCallback = onSwitchCallback;
	}


	public static void setPayCallback(PayCallback callback) {
		CallbackManager.payCallback = callback;
	}

	public static void unRegisterOnRatingSubmitCallback(
			OnRatingSubmitCallback onRatingSubmitCallback) {
		// Removal matches by equals. Removing a callback that was never registered does nothing.
		onRatingSubmitCallbacks.remove(onRatingSubmitCallback);
	}

}
