// Stand-in for the mPaaS content provider's response listener.
package com.alipay.mobile.nebula.appcenter.api;

import android.webkit.WebResourceResponse;

public interface H5ContentProvider {
    interface ResponseListen {
        void onGetResponse(WebResourceResponse response);
    }
}
