// Stand-in for the mPaaS CDP clock. The CDP's time server is not here, so server time is unknown (0).
package com.mpaas.cdp.util;

public class TimeUtil {
    public static long getServerTime() {
        return 0;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
