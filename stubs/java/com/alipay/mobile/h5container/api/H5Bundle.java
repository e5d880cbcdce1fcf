// Stand-in for the mPaaS H5 start bundle: the page's start parameters (appId, url, showTitleBar, ...).
package com.alipay.mobile.h5container.api;

import android.os.Bundle;

public class H5Bundle {
    private Bundle params;

    public Bundle getParams() {
        return params;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }
}
