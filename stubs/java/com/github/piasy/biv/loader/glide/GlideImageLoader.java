// Stand-in for BigImageViewer (com.github.piasy): Maven Central serves only its 1.8.1 core, built for AndroidX,
// and not its GlideImageLoader and ProgressPieIndicator modules, so the called members are written here on the
// support library: the image is shown by Glide 4.8 in a plain ImageView (no subsampling or zoom).
package com.github.piasy.biv.loader.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;

public final class GlideImageLoader {
    private final Context context;

    private GlideImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GlideImageLoader with(Context context) {
        return new GlideImageLoader(context);
    }

    public void loadImage(Uri uri, ImageView target, RequestListener<Drawable> listener) {
        Glide.with(context).load(uri).listener(listener).into(target);
    }
}
