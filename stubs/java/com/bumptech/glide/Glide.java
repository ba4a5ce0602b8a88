/*
 * Stand-in for com.bumptech.glide.Glide (its AAR needs androidx libraries not served here):
 * Glide.with(context).load(url).apply(options).into(imageView) loads the image for real, and
 * preload() fetches it into the disk cache, see RequestBuilder.
 */
package com.bumptech.glide;

import android.content.Context;

public final class Glide {

    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
