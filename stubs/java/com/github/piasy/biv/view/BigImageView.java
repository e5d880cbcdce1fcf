// Stand-in for BigImageViewer (com.github.piasy): Maven Central serves only its 1.8.1 core, built for AndroidX,
// and not its GlideImageLoader and ProgressPieIndicator modules, so the called members are written here on the
// support library: the image is shown by Glide 4.8 in a plain ImageView (no subsampling or zoom).
package com.github.piasy.biv.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.indicator.progresspie.ProgressPieIndicator;

public class BigImageView extends FrameLayout {
    private final ImageView imageView;
    private ProgressPieIndicator indicator;
    private View progressView;

    public BigImageView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setProgressIndicator(ProgressPieIndicator indicator) {
        this.indicator = indicator;
    }

    /** Loads uri (a file or a URL) through the initialized loader, with the indicator shown meanwhile. */
    public void showImage(Uri uri) {
        if (indicator != null && progressView == null) {
            progressView = indicator.getView(this);
            addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        setProgressVisible(true);
        BigImageViewer.imageLoader().loadImage(uri, imageView, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                setProgressVisible(false);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                setProgressVisible(false);
                return false;
            }
        });
    }

    private void setProgressVisible(boolean visible) {
        if (progressView != null) {
            progressView.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
