/*
 * Stand-in for com.bumptech.glide.RequestBuilder of Glide (its AAR needs androidx libraries not
 * served here): as in Glide nothing is fetched until into(ImageView) or preload(). On a
 * background thread both take the image from the disk cache (a file per URL in the app's cache
 * folder) or else GET the URL and keep it there; into then decodes it with BitmapFactory and sets
 * the bitmap on the view on the main thread (a failed load leaves the view as it is).
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestBuilder {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String url;

    RequestBuilder(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public RequestBuilder apply(RequestOptions options) {
        return this;
    }

    public void into(final ImageView view) {
        new Thread("glide-load") {
            @Override
            public void run() {
                byte[] image = fetch();
                final Bitmap bitmap = image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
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

    public void preload() {
        new Thread("glide-preload") {
            @Override
            public void run() {
                fetch();
            }
        }.start();
    }

    /** The image's bytes from the disk cache, or else from the URL (then kept), or null. */
    private byte[] fetch() {
        File cached = new File(context.getCacheDir(), "glide/" + Integer.toHexString(url.hashCode()));
        HttpURLConnection connection = null;
        try {
            if (cached.isFile()) {
                return read(new FileInputStream(cached));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            byte[] image = read(connection.getInputStream());
            cached.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(cached);
            try {
                out.write(image);
            } finally {
                out.close();
            }
            return image;
        } catch (Exception e) {
            Log.w("Glide", "load failed: " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }
}
