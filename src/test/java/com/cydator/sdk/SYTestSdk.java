package com.cydator.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.presenter.BTWANSDKPresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.dialog.LoginDialog;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.ui.manager.ThreadManager;
import com.sy.sdk.ui.manager.ViewManager;
import com.sy.sdk.utls.ApkUtl;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.HttpUtl;
import com.sy.sdk.utls.ScreenUtl;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Test helpers for the SY channel: pick it in the configuration, drop the SY SDK's static state as
 * a new process would have it (Robolectric keeps statics between tests), find the views of its
 * resource APK and log in on its login dialog.
 */
public class SYTestSdk {

	/**
	 * Configures the SY channel in the application's meta-data (SDKManager.init reads it when the
	 * game starts) and mounts the external storage, so that the SDK's files land in Robolectric's
	 * temporary folders. Call it before the game starts.
	 */
	public static void useSYChannel() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		ApplicationInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(pkg).applicationInfo;
		app.metaData.putString("SDK_USER_PLUGIN", SYUser.class.getName());
		app.metaData.putString("SDK_PAY_PLUGIN", SYPay.class.getName());
	}

	/**
	 * Drops the aggregator's and the SY SDK's singletons, timers, cached dialogs and the loaded
	 * resource APK; the saved preferences and files stay (a restart of the app). Call it in @After,
	 * or in a test to start the game anew.
	 */
	public static void reset() throws Exception {
		for (String timer : new String[] {"initTimer", "mapTimer", "gmTimer"}) {
			Timer running = (Timer) field(ThreadManager.class, timer).get(null);
			if (running != null) {
				running.cancel();
			}
		}
		drop(ThreadManager.class, "instance", "initTimer", "initTask", "mapTimer", "mapTask", "gmTimer", "gmTask");
		drop(SDKManager.class, "instance");
		drop(SYSdk.class, "instance");
		drop(com.sy.sdk.SYSdk.class, "instance");
		drop(BtWanSharedPreferencesUtl.class, "instance");
		drop(ReflectResource.class, "mInstance", "proxyContext");
		drop(BTWANSDKPresenter.BtwanSdkPersenterHolder.class, "instance");
		drop(DialogManager.class, "instance", "dialogArray");
		drop(ViewManager.class, "instance", "gmBall", "suspensionBall");
		drop(ApkUtl.class, "instance");
		drop(ScreenUtl.class, "instance");
		drop(HttpUtl.class, "client");
		for (Field dialog : DialogUtl.class.getDeclaredFields()) {
			if (Modifier.isStatic(dialog.getModifiers())) {
				dialog.setAccessible(true);
				dialog.set(null, null);
			}
		}
		BTSDKConstants.destroy();
	}

	/**
	 * Gives the SY SDK's HTTP client a read timeout of 2 s instead of 10 s (the rest as HttpUtl
	 * builds it), so that a reply the stand-in holds back (SyModule.slowCall) times out soon.
	 * reset() drops it.
	 */
	public static void shortReadTimeout() throws Exception {
		field(HttpUtl.class, "client").set(null, new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS).readTimeout(2, TimeUnit.SECONDS).build());
	}

	/**
	 * A view of the SY resource APK's layouts, found by its id name. (The resource loader keeps only
	 * the application context of the context it is given.)
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T view(View root, String name) {
		return (T) ReflectResource.getInstance(RuntimeEnvironment.getApplication()).getWidgetView(root, name);
	}

	/** Logs in on the SY login dialog with this account and password. */
	public static void logIn(LoginDialog login, String account, String password) {
		login.accountET().setText(account);
		login.pwdET().setText(password);
		login.loginBT().performClick();
	}

	/** A finger put down on the view here, moved to there and lifted, with the main looper run after. */
	public static void drag(View view, float x, float y, float toX, float toY) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, toX, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the SY SDK's DialogManager holds a dialog of this type. */
	public static boolean held(Class<?> type) throws Exception {
		Map<?, ?> dialogs = (Map<?, ?>) field(DialogManager.class, "dialogArray").get(null);
		return dialogs != null && dialogs.containsKey(type.getName());
	}

	private static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private static void drop(Class<?> type, String... names) throws Exception {
		for (String name : names) {
			field(type, name).set(null, null);
		}
	}
}
