/*
 * Keeps the SDK's saved state in one app-private SharedPreferences file behind a process-wide
 * singleton, so initSharedPreferences must run once before getInstance returns anything but null.
 * String getters return "" when a key was never written, so callers should test for emptiness
 * rather than null. Each setter writes only its own key with apply, so getters see the new value
 * at once while the disk write runs in the background. The constructor also marks the file as
 * booted, which is what isFirstBoot reports.
 */
package com.sy.sdk.utls;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved state: the last account, login style and auto-login, real-name data, init
 * switches and ad URLs.
 */
public class BtWanSharedPreferencesUtl {

	/**
	 * Every key lives in this one file, so renaming it starts every install from empty state.
	 */
	private static final String NAME = "btwan_sdk";

	/**
	 * Null until initSharedPreferences has run.
	 */
	private static BtWanSharedPreferencesUtl instance;

	private SharedPreferences sp;

	/**
	 * True when this install had no saved state before this run.
	 */
	private boolean firstBoot;

	private BtWanSharedPreferencesUtl(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// Read before the flag is written below, or firstBoot would always be false: on a fresh
		// install "booted" is absent, so firstBoot is true, and every later process sees false
		// until the app data is cleared.
		firstBoot = !sp.getBoolean("booted", false);
		sp.edit().putBoolean("booted", true).apply();
	}

	/**
	 * Synchronized so concurrent first calls create one instance; later calls, whatever their
	 * context, change nothing.
	 */
	public static synchronized void initSharedPreferences(Context context) {
		if (instance == null) {
			instance = new BtWanSharedPreferencesUtl(context);
		}
	}

	/**
	 * Not synchronized and never creates the instance, so it returns null before
	 * initSharedPreferences.
	 */
	public static BtWanSharedPreferencesUtl getInstance() {
		return instance;
	}

	private String getString(String key) {
		// The "" default means an unset value and an empty one look the same to callers.
		return sp.getString(key, "");
	}

	private void putString(String key, String value) {
		// apply returns at once; the commit to disk happens later.
		sp.edit().putString(key, value).apply();
	}

	private void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	private void putInt(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	public boolean isFirstBoot() {
		return firstBoot;
	}

	public String getUserName() {
		return getString("user_name");
	}

	public void setUserName(String value) {
		putString("user_name", value);
	}

	public String getPwd() {
		return getString("pwd");
	}

	public void setPwd(String value) {
		putString("pwd", value);
	}

	public String getUserId() {
		return getString("user_id");
	}

	public void setUserId(String value) {
		putString("user_id", value);
	}

	public String getPhone() {
		return getString("phone");
	}

	public void setPhone(String value) {
		putString("phone", value);
	}

	public String getChannelId() {
		return getString("channel_id");
	}

	public void setChannelId(String value) {
		putString("channel_id", value);
	}

	public String getIDno() {
		return getString("id_no");
	}

	public void setIDno(String value) {
		putString("id_no", value);
	}

	public String getIDnoName() {
		return getString("id_no_name");
	}

	public void setIDnoName(String value) {
		putString("id_no_name", value);
	}

	public String getAdUrl() {
		return getString("ad_url");
	}

	public void setAdUrl(String value) {
		putString("ad_url", value);
	}

	public String getAdDumpUrl() {
		return getString("ad_dump_url");
	}

	public void setAdDumpUrl(String value) {
		putString("ad_dump_url", value);
	}

	public String getCachAdvertisement() {
		return getString("cach_advertisement");
	}

	public void setCachAdvertisement(String value) {
		putString("cach_advertisement", value);
	}

	public String getTradingAccount() {
		return getString("trading_account");
	}

	public void setTradingAccount(String value) {
		putString("trading_account", value);
	}

	public String getTradingPassword() {
		return getString("trading_password");
	}

	/**
	 * Writes the key that getTradingPassword reads.
	 */
	public void setTraingPassword(String value) {
		putString("trading_password", value);
	}

	public void setIconUrl(String value) {
		putString("icon_url", value);
	}

	public void setBoxAdsUrl(String value) {
		putString("box_ads_url", value);
	}

	public boolean getAutoLogin() {
		return sp.getBoolean("auto_login", false);
	}

	public void setAutoLogin(boolean value) {
		putBoolean("auto_login", value);
	}

	/**
	 * 0 account name, 1 phone number.
	 */
	public int getLoginStyle() {
		// Default 0, the account-name style, when nothing was saved.
		return sp.getInt("login_style", 0);
	}

	public void setLoginStyle(int value) {
		putInt("login_style", value);
	}

	/**
	 * Game speed, 1 = normal.
	 */
	public int getSpeed() {
		// Default 1, normal speed.
		return sp.getInt("speed", 1);
	}

	public void setSpeed(int value) {
		putInt("speed", value);
	}

	public boolean getShowFloat() {
		return sp.getBoolean("show_float", false);
	}

	/**
	 * Setter for the flag read by getShowFloat.
	 */
	public void showFloat(boolean value) {
		putBoolean("show_float", value);
	}

	public boolean getAllowSpeed() {
		return sp.getBoolean("allow_speed", false);
	}

	/**
	 * Setter for the flag read by getAllowSpeed.
	 */
	public void allowSpeed(boolean value) {
		putBoolean("allow_speed", value);
	}

	public boolean getShowAd() {
		return sp.getBoolean("show_ad", false);
	}

	/**
	 * Setter for the flag read by getShowAd.
	 */
	public void showAd(boolean value) {
		putBoolean("show_ad", value);
	}
}
