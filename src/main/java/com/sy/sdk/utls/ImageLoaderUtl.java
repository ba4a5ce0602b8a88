/*
 * Wraps Glide for loading pictures into views and pre-fetching ad images, and hands other loads to
 * a separate loader thread. Every Glide request goes through the application context, so it is not
 * tied to the lifecycle of the calling screen. The two cache methods preload on a new thread and
 * then store the url through BtWanSharedPreferencesUtl under different settings.
 */
package com.sy.sdk.utls;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sy.sdk.able.ImageLoadCallback;
import com.sy.sdk.thread.ImageLoderThread;

public class ImageLoaderUtl {

	public static void loadImgae(Context mContext,ImageView view,String url) {

		// String.replace swaps every backslash in one pass, so the loop body runs at most once;
		// a\b\c.png becomes a/b/c.png.
		for (; url.indexOf("\\") > -1;) {
			url = url.replace("\\", "/");
		}

		RequestOptions options = new RequestOptions();
		// The decoded image is cached on disk, but the memory cache is skipped, so each load
		// fetches again from disk or network.
		options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
		options.skipMemoryCache(true);
		Glide.with(mContext.getApplicationContext())
				.load(url).apply(options)
				.into(view);

	}

	public static void cacheImage(Context mContext,String url){
		new Thread(){
			@Override
			public void run() {
				Glide.with(mContext.getApplicationContext())
						.load(url).preload();
				BtWanSharedPreferencesUtl.getInstance().setCachAdvertisement(url);
			}
		}.start();
	}

	public static void cacheBoxAdsImage(Context mContext,String url){
		new Thread(){
			@Override
			public void run() {
				Glide.with(mContext.getApplicationContext())
						.load(url).preload();
				BtWanSharedPreferencesUtl.getInstance().setBoxAdsUrl(url);
			}
		}.start();
	}

	/**
	 * Each call starts its own ImageLoderThread with the path, view and callback.
	 */
	public static void getPicture(String path, ImageView view,ImageLoadCallback callback) {
		ImageLoderThread thread = new ImageLoderThread(path, view,callback);
		thread.start();
	}

}
