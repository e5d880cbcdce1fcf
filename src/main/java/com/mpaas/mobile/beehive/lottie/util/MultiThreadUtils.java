/*
 * Dispatches work to threads: background tasks go to the framework's IO thread pool, and UI tasks
 * run on the Android main looper.
 */
package com.mpaas.mobile.beehive.lottie.util;

import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.mpaas.cdp.util.AdLog;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 多线程工具类
 */

public class MultiThreadUtils {

    /**
     * If the service provides no IO executor, the runnable is dropped after an error is logged, so
     * it never runs.
     */
    public static void runOnBackgroundThread(Runnable runnable) {
        TaskScheduleService taskScheduleService = getServiceByInterface(TaskScheduleService.class);
        ThreadPoolExecutor executor = taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.IO);
        if (executor != null) {
            executor.execute(runnable);
        } else {
            AdLog.e("获取线程池失败");
        }
    }

    /**
     * Runs inline when the caller is already on the main thread; otherwise it posts to the main
     * queue and returns before the runnable runs.
     */
    public static void runOnUiThread(Runnable runnable) {
        Looper currentThread = Looper.myLooper();
        Looper mainThread = Looper.getMainLooper();
        if (currentThread == mainThread) {
            runnable.run();
            return;
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }

    /**
     * Unchecked cast: the class argument decides the returned type, and the service is looked up
     * by that class's name.
     */
    private static <T> T getServiceByInterface(Class<T> clazz) {
        return (T) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(clazz.getName());
    }
}
