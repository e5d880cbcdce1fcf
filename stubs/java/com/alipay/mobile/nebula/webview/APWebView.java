// Stand-in for the mPaaS web view as the error page provider sees it.
package com.alipay.mobile.nebula.webview;

public interface APWebView {
    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);
}
