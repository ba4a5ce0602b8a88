/*
 * Static helpers the SDK calls for app and device facts, asset config, channel lookup, auth
 * payloads and clipboard access. Most methods catch their own exceptions, log them and return a
 * fallback (null, an empty string, the text "null", false or a partial map) instead of throwing.
 * generateAuthInfo is the one chain: it gathers identifiers from DeviceInfo, UnifySDK and AppInfo,
 * signs them with SignUtils, serializes them with MapToJson and Base64-encodes the result. The two
 * clipboard methods move their work onto the activity's UI thread.
 */
package com.torrovo.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.torrovo.sdk.log.Log;
import com.torrovo.sdk.utils.AppInfo;
import com.torrovo.sdk.utils.Base64;
import com.torrovo.sdk.utils.DeviceInfo;
import com.torrovo.sdk.utils.SignUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

/**
 * 游戏SDK---通用类
 * 通用工具方法, 供游戏SDK使用
 */
public class SDKTools {

	/**
	 * 检测一个字符串是否是null或空白
	 */
	public static boolean isNullOrEmpty(String str) {
		// The string is trimmed before its length is checked, so whitespace-only input such as "
		// " counts as empty, as does null.
		return null == str || str.trim().length() == 0;
	}

	/**
	 * 判断当前有没有网络连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean netstate = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			// When no network is active the info object is null; the exception that follows is
			// caught below, and the method returns false.
			netstate = connectivity.getActiveNetworkInfo().isAvailable();
		} catch (Exception e) {
			Log.e("UnifySDK", "isNetworkAvailable error", e);
		}
		return netstate;
	}

	/**
	 * 收集设备信息
	 *
	 * @param ctx
	 */
	public static Map<String, String> collectDeviceInfo(Context ctx) {
		Map<String, String> devMaps = new HashMap<String, String>();

		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				// A missing versionName is stored as the text "null", so every value put in this
				// map is non-null.
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = Integer.toString(pi.versionCode);
				devMaps.put("versionName", versionName);
				devMaps.put("versionCode", versionCode);
			}

			// 收集手机机型
			Field[] fields = Build.class.getDeclaredFields();
			// Every declared field of Build is read by reflection and stored under its field name.
			// A field that throws, for example one holding null, is skipped on its own, and the
			// loop goes on.
			for (Field field : fields) {
				try {
					field.setAccessible(true);
					devMaps.put(field.getName(), field.get(null).toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			Log.e("UnifySDK", "an error occured when collect package info...", e);
		}

		return devMaps;
	}

	/**
	 * 生成认证信息
	 */
	public static String generateAuthInfo(String openID, String token, String extInfo) {
		// Stays null if any step throws or the JSON step fails, so callers get null rather than a
		// partial payload.
		String authInfo = null;
		try {
			Map<String, String> data = new HashMap<String, String>();
			// platform is fixed at "1". The other fields are read at call time from the shared
			// DeviceInfo, UnifySDK and AppInfo instances.
			data.put("platform", "1");
			data.put("ts", Long.toString(DeviceInfo.getTs()));
			data.put("deviceId", DeviceInfo.getInstance().getDeviceId());
			data.put("appId", Integer.toString(UnifySDK.getInstance().getAppID()));
			data.put("channelId", Integer.toString(AppInfo.getInstance().getChannel()));
			data.put("subChannelId", AppInfo.getInstance().getSubChannel());

			// A null or empty openID, token or extInfo is stored as "", so these keys are always
			// present when the map is signed.
			if (!TextUtils.isEmpty(openID)) {
				data.put("openId", openID);
			} else {
				data.put("openId", "");
			}

			if (!TextUtils.isEmpty(token)) {
				data.put("token", token);
			} else {
				data.put("token", "");
			}

			if (!TextUtils.isEmpty(extInfo)) {
				data.put("extInfo", extInfo);
			} else {
				data.put("extInfo", "");
			}

			// The sign is computed before the "sign" key is added, so the signature does not cover
			// itself. The app key from UnifySDK is passed in as the signing key.
			String sign = SignUtils.getSign(data, "MD5", UnifySDK.getInstance().getAppKey());
			data.put("sign", sign);

			String strJson = MapToJson(data);
			if (strJson != null) {
				// The JSON text is turned into UTF-8 bytes and then Base64, which gives a single
				// plain-text string.
				byte[] sArray = strJson.getBytes(Charset.forName("UTF-8"));
				authInfo = Base64.encode(sArray);
			}
		} catch (Exception e) {
			Log.e("UnifySDK", "generateAuthInfo error", e);
		}
		return authInfo;
	}

	/**
	 * MAP转JSON
	 *
	 * @param data
	 */
	public static String MapToJson(Map<String, String> data) {
		String json = null;
		try {
			JSONObject jsonObject = new JSONObject();
			// Entries are read in the map's own order, so with a HashMap the key order in the JSON
			// text is not fixed. Under org.json put rules, a null value leaves its key out.
			Iterator<Entry<String, String>> iterator = data.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, String> entry = iterator.next();
				jsonObject.put(entry.getKey(), entry.getValue());
			}
			json = jsonObject.toString();
		} catch (Exception e) {
			Log.e("UnifySDK", "MapToJson error", e);
		}
		return json;
	}

	/**
	 * 获取MEATA-DATA的值
	 */
	public static String getMetaData(Context context, String name) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			if (null != ai && ai.metaData != null) {
				if (ai.metaData.containsKey(name)) {
					// Appending "" turns non-string meta-data, such as an integer, into its text
					// form. A key that is present with a null value yields "null".
					return (ai.metaData.get(name) + "");
				}
			}

			// Reached only when the key or the whole meta-data bundle is missing; the method then
			// returns null.
			Log.e("UnifySDK", "The meta-data key is not exists." + name);
		} catch (Exception e) {
			Log.e("UnifySDK", "getMetaData error", e);
		}
		return null;
	}

	/**
	 * 获取应用名称
	 */
	public static String getApplicationName(Context context) {
		// Returns "" when the package lookup fails. Only NameNotFoundException is caught, so other
		// exceptions still reach the caller.
		String appName = "";
		PackageManager packageManager;
		try {
			context = context.getApplicationContext();
			packageManager = context.getPackageManager();

			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);

			if (null != applicationInfo) {
				appName = packageManager.getApplicationLabel(applicationInfo).toString();
			}
		} catch (NameNotFoundException e) {
			Log.e("UnifySDK", "getApplicationName error", e);
		}
		return appName;
	}

	/**
	 * 获取包名
	 */
	public static String getPackageName(Context context) {
		// Same lookup as getApplicationName; returns "" if the package info can't be found.
		String packageName = "";
		PackageManager packageManager;
		try {
			context = context.getApplicationContext();
			packageManager = context.getPackageManager();

			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);

			if (null != applicationInfo) {
				packageName = applicationInfo.packageName;
			}
		} catch (NameNotFoundException e) {
			Log.e("UnifySDK", "getPackageName error", e);
		}
		return packageName;
	}

	/**
	 * 获取assets目录文本内容
	 *
	 * @param context
	 * @param filename
	 */
	public static String getAssetConfigs(Context context, String filename) {
		// Null if the asset can't be opened or read.
		String assets = null;
		InputStreamReader reader = null;
		BufferedReader bufReader = null;
		try {
			InputStream in = context.getAssets().open(filename);
			if (in != null) {
				reader = new InputStreamReader(in, "UTF-8");
				bufReader = new BufferedReader(reader);
				StringBuilder builder = new StringBuilder();

				String line;
				// readLine drops line endings and none are added back, so an asset holding "a\nb"
				// is returned as "ab".
				while ((line = bufReader.readLine()) != null) {
					builder.append(line);
				}
				assets = builder.toString();
			}
		} catch (Exception e) {
			Log.e("UnifySDK", "getAssetConfigs " + filename + " error:" + e.getMessage());
		} finally {
			// Each close is in its own try block, so a failure on one does not skip the other.
			if (null != bufReader) {
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != reader) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return assets;
	}

	/**
	 * 获取assets的配置
	 *
	 * @param context
	 * @param filename
	 */
	@SuppressLint("NewApi")
	public static Map<String, String> getAssetPropConfig(Context context, String filename) {
		Map<String, String> props = null;
		InputStreamReader reader = null;
		try {
			InputStream in = context.getAssets().open(filename);
			reader = new InputStreamReader(in, "UTF-8");
			Properties prop = new Properties();
			// Properties parsing handles comments, separators and escapes; keys and values are
			// trimmed afterwards.
			prop.load(reader);

			props = new HashMap<String, String>();
			Iterator<Entry<Object, Object>> itor = prop.entrySet().iterator();
			while (itor.hasNext()) {
				Entry<Object, Object> entry = itor.next();
				String key = entry.getKey().toString().trim();
				String value = entry.getValue().toString().trim();
				// Two keys that differ only by surrounding whitespace become one after trimming.
				// The first one seen in Properties iteration order wins, and that order is not
				// defined.
				if (!props.containsKey(key)) {
					props.put(key, value);
				}
			}
		} catch (Exception e) {
			Log.e("UnifySDK", "getAssetPropConfig error : " + e.getMessage());
			// Any failure, including a missing asset, yields null rather than an empty map; an
			// empty file yields an empty map.
			props = null;
		}
		return props;
	}

	/**
	 * 获取渠道号
	 *
	 * @param context
	 * @param channelFlag
	 */
	public static String getLogicChannel(Context context, String channelFlag) {
		ZipFile zipFile = null;
		String channel = null;
		String entryFlag = "META-INF/" + channelFlag;
		try {
			// sourceDir is the path of the installed APK, so the loop scans the app's own package
			// file.
			String apk = context.getApplicationInfo().sourceDir;
			zipFile = new ZipFile(apk);
			Enumeration<?> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				String entryName = entry.getName();
				// The first entry under META-INF whose name starts with the flag wins, in zip
				// entry order.
				if (entryName.startsWith(entryFlag)) {
					channel = entryName;
					break;
				}
			}
			if (TextUtils.isEmpty(channel)) {
				return null;
			}
			// Example with flag "ch": the entry "META-INF/ch_1001_x" splits into "META-INF/ch",
			// "1001" and "x", and everything after the first underscore, "1001_x", is returned. An
			// entry with no underscore yields null.
			String[] array = channel.split("_");
			if (array != null && array.length >= 2) {
				return channel.substring(array[0].length() + 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 获取Mac地址
	 *
	 * @param context the context
	 * @return the mac address
	 */
	public static String getMacAddress(Activity context) {
		// Returns the text "null", not a Java null, when the Wi-Fi info is missing, the address is
		// empty or an error occurs.
		String macAddress = "null";
		try {
			WifiManager wifiManager = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = (wifiManager == null) ? null : wifiManager.getConnectionInfo();
			if (null != wifiInfo) {
				macAddress = wifiInfo.getMacAddress();
				if ((macAddress == null) || (macAddress.equals(""))) {
					macAddress = "null";
				}
			}
		} catch (Exception e) {
			Log.e("UnifySDK", "getMacAddress error", e);
		}
		return macAddress;
	}

	/**
	 * 获取系统粘贴板内容
	 *
	 * @param activity
	 */
	public static String getSystemKeyboard(final Activity activity) {
		// The clipboard read is wrapped in a FutureTask so it can run on the UI thread while the
		// calling thread waits for its value.
		FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			@SuppressLint("NewApi")
			@Override
			public String call() {
				return getClipboardText();
			}

			@SuppressLint("NewApi")
			public String getClipboardText() {
				String cbText = "";
				try {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						android.text.ClipboardManager clipboard = null;
						clipboard = (android.text.ClipboardManager) activity
								.getSystemService(activity.CLIPBOARD_SERVICE);
						// hasText is checked first, so an empty clipboard leaves cbText as "".
						if (clipboard.hasText()) {
							cbText = clipboard.getText().toString();
						}
					} else {
						android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity
								.getSystemService(Context.CLIPBOARD_SERVICE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return cbText;
			}
		});
		String keyboard = "";
		try {
			// runOnUiThread runs the task at once when called on the UI thread, so get() then
			// returns right away. From any other thread, get() blocks until the UI thread has run
			// the task.
			activity.runOnUiThread(task);
			keyboard = task.get();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any failure while scheduling or waiting leaves the result as "".
		return keyboard;
	}

	/**
	 * 复制内容到粘贴板
	 */
	public static void copyToClipBoard(final Activity activity, final String text) {
		// The write is posted to the UI thread and the method returns without waiting, so the
		// clipboard may not hold the text yet when it returns.
		activity.runOnUiThread(new Runnable() {

			@SuppressLint("NewApi")
			@Override
			public void run() {
				try {
					// The API level decides between the older text ClipboardManager and the
					// ClipData-based one; the clip is created with an empty label.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						ClipboardManager clipboard = null;
						clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setText(text);
					} else {
						android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity
								.getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setPrimaryClip(ClipData.newPlainText("", text));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
