/*
 * Stand-in for com.bumptech.glide.request.RequestOptions of Glide (its AAR needs androidx
 * libraries not served here): the options the SDK sets. The stand-in caches nothing, so they
 * are only recorded.
 */
package com.bumptech.glide.request;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RequestOptions {

    private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.ALL;
    private boolean skipMemoryCache;

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return this;
    }

    public RequestOptions skipMemoryCache(boolean skip) {
        skipMemoryCache = skip;
        return this;
    }
}
