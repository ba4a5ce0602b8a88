package com.sy.sdk.utls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.sy.sdk.model.ResultItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Small helpers: server replies, permissions, clipboard, input checks, dates.
 */
@SuppressLint("SimpleDateFormat")
public class BeanUtl {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	private static final Pattern IDCARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

	/**
	 * Never null: a reply that is not a JSON object gives an item without keys.
	 */
	public static ResultItem getResultItemByJson(String json) {
		try {
			return new ResultItem(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
			return new ResultItem(null);
		}
	}

	/**
	 * Asks for those of the permissions not granted yet (API 23 and up).
	 */
	public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (!missing.isEmpty()) {
			ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
		}
	}

	/**
	 * Puts the text on the clipboard from the main thread (callers may be on a worker thread).
	 */
	public static void setClipboard(final Context context, final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				CopyToClipboard(context, text);
			}
		});
	}

	public static void CopyToClipboard(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/**
	 * True (and a toast naming the field) when the object or one of its text fields is empty.
	 */
	public static boolean checkObjIsEmpty(Context context, Object obj) {
		if (obj == null) {
			ToastUtls.getInstance().showToast(context, "参数不能为空");
			return true;
		}
		for (Field field : obj.getClass().getDeclaredFields()) {
			if (field.getType() != String.class || Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			try {
				field.setAccessible(true);
				if (TextUtils.isEmpty((String) field.get(obj))) {
					ToastUtls.getInstance().showToast(context, field.getName() + "不能为空");
					return true;
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean checkIsMobile(String mobile) {
		return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile).matches();
	}

	public static boolean checkIsIDcard(String idCard) {
		return !TextUtils.isEmpty(idCard) && IDCARD.matcher(idCard).matches();
	}

	public static String formatDateSec(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	public static String formatDateMin(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
