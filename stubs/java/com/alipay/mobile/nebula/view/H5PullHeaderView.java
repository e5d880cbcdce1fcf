// Stand-in for the mPaaS pull-to-refresh header view.
package com.alipay.mobile.nebula.view;

import android.view.View;

public interface H5PullHeaderView {
    View getContentView();
}
