package com.cydator.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game activity's lifecycle, relayed by SDKManager to each plugin that registered.
 */
public interface IActivityCallback {

	void onStart();

	void onRestart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onNewIntent(Intent intent);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onConfigurationChanged(Configuration newConfig);

	void onBackPressed();

	void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
