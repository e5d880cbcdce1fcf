// Stand-in for the mPaaS user agent provider: the pages' user agent made from the WebView's own.
package com.alipay.mobile.nebula.provider;

public interface H5UaProvider {
    String getUa(String defaultUa);
}
