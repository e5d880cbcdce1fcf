package com.zenderix.xinghe.mpaasImpl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.mobile.nebula.view.H5WebContentView;

/**
 * The view the container puts a page's web view in: a white frame, so nothing shows through while the page
 * loads.
 */
public class H5WebContentImpl implements H5WebContentView {
    private final FrameLayout contentView;

    public H5WebContentImpl(Context context) {
        contentView = new FrameLayout(context);
        contentView.setBackgroundColor(Color.WHITE);
    }

    @Override
    public View getContentView() {
        return contentView;
    }
}
