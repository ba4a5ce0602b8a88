/*
 * Reports how an image load ended: the decoded Bitmap, or a failure message.
 */
package com.sy.sdk.able;

import android.graphics.Bitmap;

/**
 * Image loaded
 */
public interface ImageLoadCallback {

	void onLoadSucces(Bitmap bitmap);

	void onLoadFail(String msg);
}
