package com.zenderix.xinghe;

import com.zenderix.xinghe.server.BackendServer;

/**
 * Robolectric runs every test under this class in place of App (its "Test" + application name
 * rule): the app as it is, but before App is created the backend stand-in is started in-process on
 * a free port and the setting xinghe.server points the app's hosts at it. A test reaches that
 * server through BackendServer.shared(). When xinghe.server is already set, that backend is used.
 */
public class TestApp extends App {
    static {
        BackendServer.shared();
    }

    /**
     * ButterKnife's click debounce is a static flag that a posted runnable sets again; a test that ends before the
     * main looper runs it would leave the clicks of every later test ignored. Likewise each test's app gets a new
     * default event bus, as a new process would, so the screens of earlier tests no longer answer its events, and
     * new Rx thread pools, so that their timers and requests still pending do not act in this test.
     */
    @Override
    public void onCreate() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        io.reactivex.schedulers.Schedulers.shutdown();
        io.reactivex.schedulers.Schedulers.start();
        super.onCreate();
    }
}
