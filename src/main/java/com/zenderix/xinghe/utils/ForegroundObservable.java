/*
 * Tracks whether the app has a started activity by registering itself as lifecycle callbacks on
 * one Application and counting starts against stops. The single instance comes from getInstance;
 * isForeground only reflects activities seen after init, and switching to another Application
 * unregisters from the previous one and resets the count.
 */
package com.zenderix.xinghe.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 功能：应用是否在前台（有 Activity 处于 started 状态）
 */
public final class ForegroundObservable implements Application.ActivityLifecycleCallbacks {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ForegroundObservable instance;

    private int startedCount;
    private Application registered;

    private ForegroundObservable() {
    }

    public static ForegroundObservable getInstance() {
        if (instance == null) {
            synchronized (ForegroundObservable.class) {
                if (instance == null) {
                    instance = new ForegroundObservable();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Application app) {
        if (registered != app) {
            if (registered != null) {
                recycle(registered);
            }
            app.registerActivityLifecycleCallbacks(this);
            registered = app;
        }
    }

    public synchronized void recycle(Application app) {
        if (registered == app) {
            app.unregisterActivityLifecycleCallbacks(this);
            registered = null;
            // Reset so a later init starts from zero started activities.
            startedCount = 0;
        }
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Keeps the count from going negative, e.g. when an activity started before init stops
        // after it.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
