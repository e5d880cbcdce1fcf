/*
 * Holds the attached view between attach and detach; mView is null before attach and after detach.
 */
package com.zenderix.xinghe.base;

import com.zenderix.xinghe.rx.LifecycleTransformer;

import io.reactivex.Observable;

/**
 * Presenter 基类
 *
 * @param <V>
 */
public abstract class BasePresenter<V extends Contract.IView> implements Contract.IPresenter<V> {

    protected V mView;

    @Override
    public void attach(V view) {
        mView = view;
    }

    @Override
    public void detach() {
        mView = null;
    }

    public <T> LifecycleTransformer<T> bindOnDestroy() {
        // With no view attached, wraps a one-item observable instead of a lifecycle stream.
        if (mView == null) {
            return new LifecycleTransformer<>(Observable.just(new Object()));
        }
        return mView.bindOnDestroy();
    }
}
