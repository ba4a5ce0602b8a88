package com.sy.sdk.utls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows a short toast; callers on a worker thread are posted to the main thread.
 */
public class ToastUtls {

	private static ToastUtls instance;

	private Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized ToastUtls getInstance() {
		if (instance == null) {
			instance = new ToastUtls();
		}
		return instance;
	}

	public void showToast(final Context context, final String msg) {
		if (context == null || TextUtils.isEmpty(msg)) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
