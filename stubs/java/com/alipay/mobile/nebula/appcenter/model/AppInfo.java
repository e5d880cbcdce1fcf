// Stand-in for the mPaaS app record of an offline package.
package com.alipay.mobile.nebula.appcenter.model;

public class AppInfo {
    public String app_id;
    public String version;
}
