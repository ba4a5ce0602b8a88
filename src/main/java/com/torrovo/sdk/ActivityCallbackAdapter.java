/*
 * Gives every IActivityCallback hook an empty body, so a subclass overrides only the events it
 * needs, as SDKImpl.initSDK does for create, resume, pause and stop. Each hook receives the game
 * Activity that raised the event and does nothing here. A subclass can therefore skip any hook it
 * has no use for and still compile.
 */
package com.torrovo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class ActivityCallbackAdapter implements IActivityCallback {
	@Override
	public void onCreate(Activity activity) {
	}
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
	}

	@Override
	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
	}

	@Override
	public void onBackPressed(Activity activity) {
	}

	@Override
	public void onStart(Activity activity) {

	}

	@Override
	public void onResume(Activity activity) {

	}

	@Override
	public void onPause(Activity activity) {

	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void onRestart(Activity activity) {

	}

	@Override
	public void onDestroy(Activity activity) {

	}
}
