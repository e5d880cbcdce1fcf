// Stand-in for the mPaaS CDP ad image view: an image view whose corners are clipped round.
package com.mpaas.cdp.ui;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

public class APRoundAngleImageView extends ImageView {
    public APRoundAngleImageView(Context context) {
        super(context);
        final float radius = 8 * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
