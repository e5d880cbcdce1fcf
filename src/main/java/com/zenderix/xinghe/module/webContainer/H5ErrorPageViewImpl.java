/*
 * Replaces the web container's error content with a bundled HTML page, read from raw resources and
 * loaded into the failing web view.
 */
package com.zenderix.xinghe.module.webContainer;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.appcenter.res.H5ResourceManager;
import com.alipay.mobile.nebula.provider.H5ErrorPageView;
import com.alipay.mobile.nebula.webview.APWebView;
import com.zenderix.xinghe.R;

public class H5ErrorPageViewImpl implements H5ErrorPageView {


    @Override
    public boolean enableShowErrorPage() {
        return true;
    }

    @Override
    public void errorPageCallback(H5Page h5Page, APWebView apWebView, String errorUrl, int errorCode, String errorMessage, String extraMessage) {

        String htmlData = H5ResourceManager.readRawFromResource(
                R.raw.h5_error,
                LauncherApplicationAgent.getInstance().getApplicationContext().getResources()
        );

        // Passing the failed URL as both base and history URL keeps that address for the entry;
        // the error code and messages go unused.
        apWebView.loadDataWithBaseURL(errorUrl,
                htmlData,
                "text/html", "utf-8", errorUrl);

    }
}
