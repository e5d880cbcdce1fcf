// Stand-in for the AMap SDK's error reporter: errors go to the Android log.
package com.amap.api.services.a;

import android.util.Log;

public class cg {
    public static void c(Throwable throwable, String className, String method) {
        Log.e("AMap", className + "." + method, throwable);
    }
}
