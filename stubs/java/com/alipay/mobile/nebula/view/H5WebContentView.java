// Stand-in for the mPaaS web content view: the view a page's WebView is put in.
package com.alipay.mobile.nebula.view;

import android.view.View;

public interface H5WebContentView {
    View getContentView();
}
