/*
 * Stand-in for com.bumptech.glide.RequestBuilder of Glide (its AAR needs androidx libraries not
 * served here): as in Glide nothing is fetched until into(ImageView), which GETs the URL on a
 * background thread, decodes it with BitmapFactory and sets the bitmap on the view on the main
 * thread (a failed load leaves the view as it is).
 */
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestBuilder {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String url;

    RequestBuilder(String url) {
        this.url = url;
    }

    public RequestBuilder apply(RequestOptions options) {
        return this;
    }

    public void into(final ImageView view) {
        new Thread("glide-load") {
            @Override
            public void run() {
                final Bitmap bitmap = fetch();
                if (bitmap != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }.start();
    }

    private Bitmap fetch() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.w("Glide", "load failed: " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
