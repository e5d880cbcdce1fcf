package com.zenderix.xinghe.rx;

import com.zenderix.xinghe.utils.NetworkUtils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

/**
 * 功能：闪屏加载。有网时执行 necessary，无网时执行 offline；无论哪一个，至少等待 delayMilli，
 * doSkip() 则立即结束等待
 */
public final class SplashLoader {

    private final long delayMilli;
    private final Observable<?> necessary;
    private final Observable<?> offline;
    private final BehaviorSubject<Object> skip = BehaviorSubject.create();
    private Disposable disposable;

    private SplashLoader(Builder builder) {
        this.delayMilli = builder.delayMilli;
        this.necessary = builder.necessary != null ? builder.necessary : Observable.empty();
        this.offline = builder.offline != null ? builder.offline : Observable.empty();
    }

    /**
     * onComplete or onError is called once, on the main thread: onComplete when the chosen work
     * and the delay are both done, or at once on doSkip(); onError when the work fails first.
     */
    public void process(Action onComplete, Consumer<? super Throwable> onError) {
        Observable<?> work = NetworkUtils.isConnected() ? necessary : offline;
        disposable = Observable.merge(work.ignoreElements().toObservable(),
                Observable.timer(delayMilli, TimeUnit.MILLISECONDS).ignoreElements().toObservable())
                .takeUntil(skip)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignored -> { }, onError, onComplete);
    }

    public void doSkip() {
        skip.onNext(Boolean.TRUE);
    }

    public void recycle() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public static final class Builder {
        private long delayMilli;
        private Observable<?> necessary;
        private Observable<?> offline;

        public Builder delayMilli(long delayMilli) {
            this.delayMilli = delayMilli;
            return this;
        }

        /**
         * Run when the network is connected.
         */
        public Builder necessaryNetworkConfig(Observable<?> necessary) {
            this.necessary = necessary;
            return this;
        }

        /**
         * Run when there is no network.
         */
        public Builder offlineConfig(Observable<?> offline) {
            this.offline = offline;
            return this;
        }

        public SplashLoader build() {
            return new SplashLoader(this);
        }
    }
}
