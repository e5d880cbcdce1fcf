// Stand-in for the mPaaS logging factory: the trace logger writes to the Android log.
package com.alipay.mobile.common.logging.api;

import android.util.Log;

public class LoggerFactory {
    public static class TraceLogger {
        public void error(String tag, String msg) {
            Log.e(tag, msg);
        }
    }

    private static final TraceLogger TRACE_LOGGER = new TraceLogger();

    public static TraceLogger getTraceLogger() {
        return TRACE_LOGGER;
    }
}
