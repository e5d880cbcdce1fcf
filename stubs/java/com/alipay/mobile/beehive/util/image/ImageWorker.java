// Stand-in for the mPaaS image loader: decodes a local path or a url (http, https, file) on a background
// thread, scaled down to about the size asked, and reports to the callback.
package com.alipay.mobile.beehive.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageWorker {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private final Context context;

    public ImageWorker(Context context) {
        this.context = context;
    }

    public void loadImage(String url, ImageWorkerCallback callback, int width, int height) {
        callback.onStart(url);
        EXECUTOR.execute(() -> {
            try {
                byte[] data;
                try (InputStream in = url.startsWith("/") ? new java.io.FileInputStream(url) : new URL(url).openStream()) {
                    data = in.readAllBytes();
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                int sample = 1;
                while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                if (bitmap == null) {
                    callback.onFailure(url, 1, "not an image");
                } else {
                    callback.onProgress(url, 1d);
                    callback.onSuccess(url, new BitmapDrawable(context.getResources(), bitmap));
                }
            } catch (Exception e) {
                callback.onFailure(url, 2, String.valueOf(e.getMessage()));
            }
        });
    }
}
