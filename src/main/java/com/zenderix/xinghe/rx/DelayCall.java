/*
 * Like AsyncCall, with a fixed pause before the main thread gets each item; applied through
 * compose().
 */
package com.zenderix.xinghe.rx;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 功能：同 AsyncCall，但结果延迟 1 秒才交给主线程（让加载框至少显示片刻）。错误不延迟
 *
 * @param <T> the item type, unchanged
 */
public class DelayCall<T> implements ObservableTransformer<T, T> {

    private static final long DELAY_MILLI = 1000;

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // delay holds items and completion for 1000 ms, so an item ready at 200 ms is seen at
        // about 1200 ms.
        return upstream.subscribeOn(Schedulers.io())
                .delay(DELAY_MILLI, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
