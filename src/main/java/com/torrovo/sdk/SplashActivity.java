/*
 * Shows a splash image that fades in over two seconds, then launches the app's main screen and
 * closes itself. The layout and the image are looked up by resource name at runtime. The animation
 * listener hands control to openMainActivity when the fade ends.
 */
package com.torrovo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 开屏页activity
 */
public class SplashActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("unify_sdk_splash", "layout", this.getPackageName()));
		playSplashAnimation();
	}

	/**
	 * 播放开屏动画
	 */
	private void playSplashAnimation() {
		AlphaAnimation splashAnimation = new AlphaAnimation(0, 1);
		splashAnimation.setRepeatMode(Animation.REVERSE);
		// With a repeat count of 0 the fade plays once, from transparent to opaque, so the reverse
		// repeat mode has no visible effect.
		splashAnimation.setRepeatCount(0);
		splashAnimation.setDuration(2000);
		int splashID = getResources().getIdentifier("unify_splash_img", "id", getPackageName());
		ImageView imageView = (ImageView) findViewById(splashID);
		// If the image id isn't found in the current view, the layout is inflated again and its
		// first child is cast and used as the ImageView.
		if (null == imageView) {
			int sdkSplashId = getResources().getIdentifier("unify_sdk_splash", "layout", getPackageName());
			RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(sdkSplashId, null);
			setContentView(relativeLayout);
			imageView = (ImageView) relativeLayout.getChildAt(0);
		}
		imageView.setAnimation(splashAnimation);
		splashAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				openMainActivity();
			}
		});
	}

	/**
	 * 打开主界面
	 */
	private void openMainActivity() {
		try {
			Intent intent = new Intent();
			// Targets the activity that declares the action unify.sdk.MAIN, within this package
			// only.
			intent.setAction("unify.sdk.MAIN");
			intent.setPackage(getPackageName());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// finish runs even if starting the main activity failed, so the splash never stays on
		// screen.
		finish();
	}
}
