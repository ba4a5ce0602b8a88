/*
 * Reports a floating ball click, with the Context to act in.
 */
package com.sy.sdk.able;

import android.content.Context;

/**
 * Floating ball clicked
 */
public interface OnSuspensionBallClickListener {

	void onSuspensionBallClick(Context context);
}
