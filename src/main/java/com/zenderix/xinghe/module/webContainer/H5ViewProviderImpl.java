/*
 * Builds each part of a web container page on request: the content view, title bar,
 * pull-to-refresh header and navigation menu. Every call returns a new instance, and the title bar
 * and pull header are styled here before being handed back.
 */
package com.zenderix.xinghe.module.webContainer;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.alipay.mobile.h5container.api.H5PullHeader;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.view.H5NavMenuView;
import com.alipay.mobile.nebula.view.H5PullHeaderView;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.view.H5WebContentView;
import com.zenderix.xinghe.R;
import com.zenderix.xinghe.mpaasImpl.H5NavMenuViewImpl;
import com.zenderix.xinghe.mpaasImpl.H5WebContentImpl;
import com.zenderix.xinghe.mpaasImpl.NewH5TitleViewImpl;

public class H5ViewProviderImpl implements H5ViewProvider {
    @Override
    public H5WebContentView createWebContentView(Context context) {

        return new H5WebContentImpl(context);
    }

    @Override
    public H5TitleView createTitleView(Context context) {

        // An anonymous subclass is made so the status bar override applies only to title views
        // created here.
        return new NewH5TitleViewImpl(context) {

            @Override
            public void openTranslucentStatusBarSupport(int color) {
                // The status bar is always opaque white, whatever color is requested
                super.openTranslucentStatusBarSupport(Color.WHITE);
            }
        };
    }

    @Override
    public H5PullHeaderView createPullHeaderView(Context context, ViewGroup viewGroup) {

        H5PullHeader h5PullHeader = new H5PullHeader(context, viewGroup);
        // Replaces the header's loading spinner drawable with the app's own progress drawable
        // before the header is returned.
        h5PullHeader.pbLoading.setIndeterminateDrawable(
                context.getResources().getDrawable(R.drawable.h5_pull_progress));

        return h5PullHeader;
    }

    @Override
    public H5NavMenuView createNavMenu() {

        return new H5NavMenuViewImpl();
    }
}
