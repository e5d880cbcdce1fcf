/*
 * Forwards log calls to AdLog and ignores the tag, except in e(tag, msg), which also writes to the
 * trace logger; i logs at debug level.
 */
package com.mpaas.mobile.beehive.lottie.util;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.mpaas.cdp.util.AdLog;

/**
 * Log工具类
 */
public class LogUtils {
    public static final void d(String tag,String msg) {
        AdLog.d(msg);
    }
    public static final void i(String tag,String msg) {
        AdLog.d(msg);
    }
    public static final void w(String tag,String msg) {
        AdLog.w(msg);
    }

    public static final void w(String tag,Throwable e) {
        AdLog.w(e);
    }

    public static final void e(String tag,String msg) {
        LoggerFactory.getTraceLogger().error(tag,msg);
        AdLog.e(msg);
    }
    public static final void e(String tag,String msg, Throwable e) {
        AdLog.e(msg, e);
    }
}
