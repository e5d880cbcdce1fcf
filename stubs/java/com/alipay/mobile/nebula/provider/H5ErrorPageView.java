// Stand-in for the mPaaS error page provider: what a page shows when its url fails to load.
package com.alipay.mobile.nebula.provider;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.webview.APWebView;

public interface H5ErrorPageView {
    boolean enableShowErrorPage();

    void errorPageCallback(H5Page page, APWebView webView, String errorUrl, int errorCode, String errorMessage, String extraMessage);
}
