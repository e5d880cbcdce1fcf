/*
 * Publishes connectivity as a stream of booleans. init registers a receiver for connectivity
 * broadcasts on the application context and seeds a BehaviorSubject with the current state; each
 * broadcast re-reads NetworkUtils.isConnected and emits only when the value differs. observe
 * exposes the subject so new subscribers get the latest value first; recycle unregisters the
 * receiver while the subject keeps its last value.
 */
package com.zenderix.xinghe.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * 功能：网络连接变化，以 Rx 的形式发出（true 为已连接）
 */
public final class NetworkObservable {

    private static volatile NetworkObservable instance;

    /**
     * Lives as long as the singleton; recycle and a later init reuse it, so existing subscribers
     * stay attached.
     */
    private final BehaviorSubject<Boolean> subject = BehaviorSubject.create();
    private Context context;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = NetworkUtils.isConnected();
            // Only a change is passed on.
            if (subject.getValue() == null || subject.getValue() != connected) {
                subject.onNext(connected);
            }
        }
    };

    private NetworkObservable() {
    }

    public static NetworkObservable getInstance() {
        if (instance == null) {
            synchronized (NetworkObservable.class) {
                if (instance == null) {
                    instance = new NetworkObservable();
                }
            }
        }
        return instance;
    }

    /**
     * Starts listening on the application's context; a second call for the same application does
     * nothing.
     */
    @SuppressWarnings("deprecation")
    public synchronized void init(Context context) {
        if (this.context == context.getApplicationContext()) {
            return;
        }
        recycle();
        this.context = context.getApplicationContext();
        // Emitted before registering, so observe has a value even before any broadcast arrives.
        subject.onNext(NetworkUtils.isConnected());
        this.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The current state first, then every change.
     */
    public Observable<Boolean> observe() {
        return subject.hide();
    }

    public synchronized void recycle() {
        if (context != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is no
                // longer registered.
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // not registered any more
            }
            context = null;
        }
    }
}
