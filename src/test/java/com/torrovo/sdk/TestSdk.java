package com.torrovo.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydator.sdk.SDKManager;
import com.cydator.sdk.Unify89KSDK;
import com.fenrero.sdk.util.TSYSDK;
import com.torrovo.sdk.plugin.Pay;
import com.torrovo.sdk.plugin.User;
import com.torrovo.sdk.utils.DeviceInfo;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: a fresh SDK for each test, and waiting for background work.
 */
public class TestSdk {

	/**
	 * Drops the SDK's singletons (Robolectric keeps static state between tests), so that the next
	 * test's Application starts them afresh. Call it in @After.
	 */
	public static void reset() throws Exception {
		for (Class<?> type : new Class<?>[] {UnifySDK.class, User.class, Pay.class, SDKImpl.class,
				DataMonitor.class, DeviceInfo.class, TSYSDK.class, SDKManager.class, Unify89KSDK.class}) {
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
}
