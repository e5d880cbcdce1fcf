// Stand-in for the mPaaS task schedule service: a thread pool per kind of work.
package com.alipay.mobile.framework.service.common;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskScheduleService {
    public enum ScheduleType { IO, NORMAL }

    private final Map<ScheduleType, ThreadPoolExecutor> executors = new EnumMap<>(ScheduleType.class);

    public synchronized ThreadPoolExecutor acquireExecutor(ScheduleType type) {
        ThreadPoolExecutor executor = executors.get(type);
        if (executor == null) {
            executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
            executor.allowCoreThreadTimeOut(true);
            executors.put(type, executor);
        }
        return executor;
    }
}
