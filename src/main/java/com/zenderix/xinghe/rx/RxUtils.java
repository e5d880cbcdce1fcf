package com.zenderix.xinghe.rx;

import io.reactivex.Observable;

/**
 * 功能：Rx 工具
 */
public final class RxUtils {

    private RxUtils() {
        throw new IllegalStateException();
    }

    /**
     * Ends a stream when the subject emits event (3 = destroy, as the screens emit it).
     */
    public static <T> LifecycleTransformer<T> bindLifecycle(Observable<Integer> subject, int event) {
        return new LifecycleTransformer<>(subject.filter(e -> e == event));
    }
}
