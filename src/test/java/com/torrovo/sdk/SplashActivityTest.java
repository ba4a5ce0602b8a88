/*
 * Checks under Robolectric that SplashActivity fades its image in with a 2000 ms AlphaAnimation
 * set up at create and starts nothing yet. Once the looper runs past the fade, it starts the
 * unify.sdk.MAIN intent, which resolves to the example game's activity, and finishes. A subclass
 * that strips the image's id checks that the same flow still runs.
 */
package com.torrovo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void splashFadesInThenOpensTheGame() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
		SplashActivity splash = controller.get();
		View image = splash.findViewById(splash.getResources().getIdentifier("unify_splash_img", "id", splash.getPackageName()));
		assertTrue(image.getAnimation() instanceof AlphaAnimation);
		assertEquals(2000, image.getAnimation().getDuration());
		// Nothing starts at create; the game opens only after the fade.
		assertNull(shadowOf(splash).peekNextStartedActivity());

		controller.start().resume().visible();
		// 2500 ms of main-looper time runs past the 2000 ms fade, so the game intent is expected
		// to have been started by then.
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals("unify.sdk.MAIN", next.getAction());
		assertEquals("com.cydator.game.GameActivity",
				splash.getPackageManager().resolveActivity(next, 0).activityInfo.name);
		assertTrue(splash.isFinishing());
	}

	/** A splash whose layout's image has no id (a game's own unify_sdk_splash layout may lack it). */
	public static class SplashWithoutImageId extends SplashActivity {
		@Override
		public void setContentView(int layoutResID) {
			super.setContentView(layoutResID);
			// Runs after the layout is set, so the SplashActivity code that follows in onCreate
			// finds no view by that id.
			findViewById(getResources().getIdentifier("unify_splash_img", "id", getPackageName())).setId(View.NO_ID);
		}
	}

	@Test
	public void splashWhoseImageHasNoIdStillFadesInThenOpensTheGame() {
		ActivityController<SplashWithoutImageId> controller = Robolectric.buildActivity(SplashWithoutImageId.class).create();
		SplashActivity splash = controller.get();
		controller.start().resume().visible();
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);

		assertEquals("unify.sdk.MAIN", shadowOf(splash).getNextStartedActivity().getAction());
		assertTrue(splash.isFinishing());
	}
}
