/*
 * Wraps a stored lifecycle observable into a transformer applied through compose().
 */
package com.zenderix.xinghe.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * 功能：绑定生命周期。lifecycle 发出任何一项时，上游即被取消，下游收到 onComplete
 *
 * @param <T> the item type, unchanged
 */
public class LifecycleTransformer<T> implements ObservableTransformer<T, T> {

    private final Observable<?> lifecycle;

    public LifecycleTransformer(Observable<?> lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // An error from lifecycle also reaches downstream, as onError.
        return upstream.takeUntil(lifecycle);
    }
}
