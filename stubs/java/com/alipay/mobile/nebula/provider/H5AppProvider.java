// Stand-in for the mPaaS app provider: what is installed of an offline package (null when nothing is).
package com.alipay.mobile.nebula.provider;

import com.alipay.mobile.nebula.appcenter.model.AppInfo;

public interface H5AppProvider {
    AppInfo getAppInfo(String appId);
}
