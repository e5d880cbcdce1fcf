// Stand-in for BigImageViewer (com.github.piasy): Maven Central serves only its 1.8.1 core, built for AndroidX,
// and not its GlideImageLoader and ProgressPieIndicator modules, so the called members are written here on the
// support library: the image is shown by Glide 4.8 in a plain ImageView (no subsampling or zoom).
package com.github.piasy.biv;

import com.github.piasy.biv.loader.glide.GlideImageLoader;

public final class BigImageViewer {
    private static volatile GlideImageLoader imageLoader;

    private BigImageViewer() {
    }

    public static void initialize(GlideImageLoader loader) {
        imageLoader = loader;
    }

    public static GlideImageLoader imageLoader() {
        if (imageLoader == null) {
            throw new IllegalStateException("BigImageViewer.initialize has not run");
        }
        return imageLoader;
    }
}
