package com.torrovo.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cydator.game.R;
import com.cydator.sdk.SDKManager;
import com.cydator.sdk.Unify89KSDK;
import com.fenrero.sdk.ui.login.LoginActivity;
import com.fenrero.sdk.util.TSYSDK;
import com.torrovo.sdk.plugin.Pay;
import com.torrovo.sdk.plugin.User;
import com.torrovo.sdk.utils.DeviceInfo;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: a fresh SDK for each test, waiting for background work, and what the example
 * game, its dialogs and the channel's (TSYSDK's) login screen show.
 */
public class TestSdk {

	/**
	 * Drops the SDK's singletons (Robolectric keeps static state between tests), so that the next
	 * test's Application starts them afresh. Call it in @After.
	 */
	public static void reset() throws Exception {
		for (Class<?> type : new Class<?>[] {UnifySDK.class, User.class, Pay.class, SDKImpl.class,
				DataMonitor.class, DeviceInfo.class, TSYSDK.class, SDKManager.class, Unify89KSDK.class,
				PluginManager.class}) {
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/** Runs the main looper, where background tasks post their results, until the condition holds. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** The example game's log: the lines that its SDK listener wrote. */
	public static String log(Activity game) {
		return ((TextView) game.findViewById(R.id.game_log)).getText().toString();
	}

	/** Waits until the example game's log holds this line. */
	public static void waitForLog(Activity game, String line) throws InterruptedException {
		waitUntil(() -> log(game).contains(line + "\n"));
	}

	/** Waits until the latest toast shows this text. */
	public static void waitForToast(String text) throws InterruptedException {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The dialog of this type that the activity shows now, or null. */
	public static <T extends DialogFragment> T showing(Activity activity, Class<T> type) {
		for (Fragment fragment : activity.getFragmentManager().getFragments()) {
			if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null
					&& ((DialogFragment) fragment).getDialog().isShowing()) {
				return type.cast(fragment);
			}
		}
		return null;
	}

	/** The dialog of this type that the activity shows, once it shows. */
	public static <T extends DialogFragment> T shown(Activity activity, Class<T> type) throws InterruptedException {
		Object[] found = new Object[1];
		waitUntil(() -> (found[0] = showing(activity, type)) != null);
		return type.cast(found[0]);
	}

	/** The channel's (TSYSDK's) login screen that this activity opened last. */
	public static LoginActivity loginScreen(Activity opener) {
		return Robolectric.buildActivity(LoginActivity.class, shadowOf(opener).getNextStartedActivity()).setup().get();
	}

	/** Logs in on the channel's login screen with this account and the password "secret". */
	public static void submit(LoginActivity screen, String account) {
		((EditText) screen.findViewById(R.id.tsy_login_account)).setText(account);
		((EditText) screen.findViewById(R.id.tsy_login_password)).setText("secret");
		screen.findViewById(R.id.tsy_login_button).performClick();
	}
}
