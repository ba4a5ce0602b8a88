/*
 * Stand-in for com.bumptech.glide.load.engine.DiskCacheStrategy of Glide (its AAR needs androidx
 * libraries not served here): the strategy the SDK names. The stand-in keeps no disk cache.
 */
package com.bumptech.glide.load.engine;

public final class DiskCacheStrategy {

    public static final DiskCacheStrategy ALL = new DiskCacheStrategy();
    public static final DiskCacheStrategy NONE = new DiskCacheStrategy();
    public static final DiskCacheStrategy RESOURCE = new DiskCacheStrategy();

    private DiskCacheStrategy() {
    }
}
