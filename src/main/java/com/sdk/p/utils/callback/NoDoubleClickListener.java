/*
 * Passes a click to onNoDoubleClick only if more than 1000 ms have passed since the last passed
 * click. Clicks at t, t+600 and t+1200 pass the first and third, since dropped clicks do not move
 * the window.
 */
package com.sdk.p.utils.callback;

import android.view.View;

public abstract class NoDoubleClickListener implements View.OnClickListener {
	public static final int MIN_CLICK_DELAY_TIME = 1000;
	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			onNoDoubleClick(v);
		}
	}

	protected abstract void onNoDoubleClick(View v);

}
