// Stand-in for the mPaaS pull-to-refresh header: a spinner the container shows while a page is pulled.
package com.alipay.mobile.h5container.api;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alipay.mobile.nebula.view.H5PullHeaderView;

public class H5PullHeader extends FrameLayout implements H5PullHeaderView {
    public ProgressBar pbLoading;

    public H5PullHeader(Context context, ViewGroup parent) {
        super(context);
        pbLoading = new ProgressBar(context);
        pbLoading.setIndeterminate(true);
        addView(pbLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public View getContentView() {
        return this;
    }
}
