package com.sy.sdk.utls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device identifiers and facts sent with requests. Never null: the values go straight into
 * request forms.
 */
public class TelephoneUtl {

	/**
	 * The device's IMEI, "" when it cannot be read (no permission, no phone, newer Android).
	 */
	@SuppressLint({"HardwareIds", "MissingPermission"})
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Machine code: the IMEI, else the Android id.
	 */
	public static String getImei(Context context) {
		String imei = getIMEI(context);
		return TextUtils.isEmpty(imei) ? getAndroidId(context) : imei;
	}

	@SuppressLint("HardwareIds")
	public static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getDeviceBrand() {
		return Build.BRAND == null ? "" : Build.BRAND;
	}

	public static String getDeviceBrandName() {
		return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
	}

	public static String getSystemModel() {
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
	}

	/**
	 * MAC address of wlan0, "" when there is none.
	 */
	public static String getMac_() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (!"wlan0".equalsIgnoreCase(ni.getName()) || mac == null) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					sb.append(String.format("%02X:", b));
				}
				return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
