/*
 * Converts between dp, sp and pixels, and reads screen size, orientation and status-bar height
 * from a held Context. The shared instance comes from getInstance, which keeps the first Context
 * it is given and ignores the argument on later calls. The density conversions add 0.5 before
 * truncating, so positive values round to the nearest whole number.
 */
package com.sy.sdk.utls;

import android.content.Context;
import android.content.res.Configuration;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class ScreenUtl {

	Context mContext;

	public ScreenUtl(Context mContext){
		this.mContext = mContext;
	}

	// 获取当面屏幕色彩密度
	public float getScreenDensity() {
		return mContext.getResources().getDisplayMetrics().density;
	}

	// 获取当面屏幕宽度
	public int getScreenWidth() {
		WindowManager mWm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Width of the default display in pixels, read through the deprecated Display API.
		return mWm.getDefaultDisplay().getWidth();
	}

	public int getScreenHeight() {
		WindowManager mWm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		return mWm.getDefaultDisplay().getHeight();
	}

	// dp转px
	public int dip2px(float value) {
		// With density 1.5 and 10 dp: 15 + 0.5 = 15.5, truncated to 15 px.
		return (int) (getScreenDensity() * value + 0.5);
	}

	// px转dp
	@SuppressWarnings("deprecation")
	public int px2dip(float value) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		// With density 3 and 100 px: 33.33 + 0.5 = 33.83, truncated to 33 dp.
		return (int) ((value / scale) + 0.5f);
	}

	// sp转px
	@SuppressWarnings("deprecation")
	public float sp2px(float value) {
		final float scale = mContext.getResources().getDisplayMetrics().scaledDensity;
		// Adds 0.5 but returns a float without truncating, so scaledDensity 2 and 14 sp give 28.5.
		return (value * scale) + 0.5f;
	}

	// 是否竖屏,竖屏为true，否则为false

	@SuppressWarnings("deprecation")
	public static boolean isScreenOriatationPortrait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	// 单例模式
	public static ScreenUtl instance;

	public static ScreenUtl getInstance(Context context) {
		if (instance == null) {
			instance = new ScreenUtl(context);
		}
		return instance;
	}

	// 获取状态栏高度
	public int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {

			// Looks up the id of status_bar_height in the platform's internal dimension class by
			// reflection, then resolves it in pixels; any failure along the way leaves the result
			// at 0.
			Class<?> aClass = Class.forName("com.android.internal.R$dimen");

			Object obj = aClass.newInstance();

			Field field = aClass.getField("status_bar_height");

			int id = (Integer) field.get(obj);

			statusBarHeight = mContext.getResources().getDimensionPixelSize(id);

		} catch (Exception e) {

			e.printStackTrace();

		}

		return statusBarHeight;

	}
}
