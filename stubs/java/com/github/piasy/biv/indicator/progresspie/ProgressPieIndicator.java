// Stand-in for BigImageViewer (com.github.piasy): Maven Central serves only its 1.8.1 core, built for AndroidX,
// and not its GlideImageLoader and ProgressPieIndicator modules, so the called members are written here on the
// support library: the image is shown by Glide 4.8 in a plain ImageView (no subsampling or zoom).
package com.github.piasy.biv.indicator.progresspie;

import android.view.View;
import android.widget.ProgressBar;

import com.github.piasy.biv.view.BigImageView;

/** Shown by BigImageView while its image loads (here a plain spinner). */
public class ProgressPieIndicator {
    public View getView(BigImageView parent) {
        return new ProgressBar(parent.getContext());
    }
}
