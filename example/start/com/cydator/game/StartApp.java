package com.cydator.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android does (Application, launcher SplashActivity, then the activity it
 * opens) inside Robolectric, and prints what each screen shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		stubs.server.StubServer.start();
		Activity screen = Robolectric.buildActivity(com.torrovo.sdk.SplashActivity.class).setup().get();
		show("com.torrovo.sdk.SplashActivity", screen);
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
		// Follows each screen to the one it opens (the game, then the channel's login screen).
		for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
			String name = screen.getPackageManager().resolveActivity(next, 0).activityInfo.name;
			try {
				screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup().get();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			for (int i = 0; i < 20; i++) {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				Thread.yield();
			}
			show(name, screen);
		}
	}

	static void show(String title, Activity activity) {
		System.out.println("== " + title);
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (!(view instanceof ViewGroup)) {
			System.out.println(indent + view.getClass().getSimpleName());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
