/*
 * Implements every IActivityCallback method with an empty body, so a plugin can subclass it and
 * override only the events it needs, as SYUser does with onDestroy.
 */
package com.cydator.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * IActivityCallback that does nothing; plugins override what they need.
 */
public class ActivityCallbackAdapter implements IActivityCallback {

	public void onStart() {}

	public void onRestart() {}

	public void onResume() {}

	public void onPause() {}

	public void onStop() {}

	public void onDestroy() {}

	public void onNewIntent(Intent intent) {}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	public void onConfigurationChanged(Configuration newConfig) {}

	public void onBackPressed() {}

	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {}
}
