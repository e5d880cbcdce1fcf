/*
 * Keeps the Application in a static field for code that has no Context; getApp throws until init
 * has stored it, so init must come first.
 */
package com.zenderix.xinghe.utils;

import android.app.Application;

/**
 * 功能：持有 Application，供没有 Context 的地方使用
 */
public final class Utils {

    private static Application sApp;

    private Utils() {
        throw new IllegalStateException();
    }

    /**
     * Called first thing in App.onCreate.
     */
    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        if (sApp == null) {
            throw new IllegalStateException("Utils.init(Application) has not run");
        }
        return sApp;
    }
}
