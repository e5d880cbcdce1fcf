// Stand-in for the mPaaS nebula string utilities.
package com.alipay.mobile.nebula.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
