// Stand-in for the mPaaS multimedia text utilities.
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.http.util;

public class TextUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
