/*
 * Sets up a SwipeRefreshLayout with the app's base color for its spinner and a fixed end position;
 * both constructors reach the same init step.
 */
package com.zenderix.xinghe.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.zenderix.xinghe.R;
import com.zenderix.xinghe.utils.DensityUtil;

public class BaseSwipeRefreshLayout extends SwipeRefreshLayout{

    public BaseSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public BaseSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setColorSchemeColors(ContextCompat.getColor(context, R.color.baseColor));
        // false keeps the spinner unscaled; 72 is passed through DensityUtil.dp2px to give the
        // offset where the spinner rests.
        setProgressViewEndTarget(false, DensityUtil.dp2px(72.0F));
    }

}
