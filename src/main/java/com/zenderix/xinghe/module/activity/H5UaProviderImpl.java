/*
 * Returns the supplied user-agent with " xingrenhe/android" appended, leading space included.
 */
package com.zenderix.xinghe.module.activity;

import com.alipay.mobile.nebula.provider.H5UaProvider;

public class H5UaProviderImpl implements H5UaProvider {
    @Override
    public String getUa(String s) {
        return s + " xingrenhe/android";
    }
}
