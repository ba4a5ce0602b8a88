/*
 * Stand-in for com.bumptech.glide.RequestManager of Glide (its AAR needs androidx libraries not
 * served here): load(url) starts a request.
 */
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {

    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder load(String url) {
        return new RequestBuilder(context, url);
    }
}
