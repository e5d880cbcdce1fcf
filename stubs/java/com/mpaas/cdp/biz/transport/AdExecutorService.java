// Stand-in for the mPaaS CDP executors: a pool for concurrent work, one thread for callbacks in order, and
// the main thread.
package com.mpaas.cdp.biz.transport;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdExecutorService {
    private static final AdExecutorService INSTANCE = new AdExecutorService();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final ExecutorService callbacks = Executors.newSingleThreadExecutor();

    public static AdExecutorService getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    public void executeConcurrentTask(Runnable runnable) {
        pool.execute(runnable);
    }

    public void executeCallback(Runnable runnable) {
        callbacks.execute(runnable);
    }

    public void excuteOnUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
