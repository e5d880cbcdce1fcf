/*
 * Groups the view and presenter contracts. A presenter is attached to a view, calls it for toasts,
 * loading dialogs and closing, and ties its Rx streams to the view through the lifecycle
 * transformers.
 */
package com.zenderix.xinghe.base;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.zenderix.xinghe.rx.LifecycleTransformer;

/**
 * 抽象契约 IView, IPresenter
 */

public interface Contract {

    /**
     * MVPActivity and MVPFragment implement this, each feeding integer lifecycle codes into a
     * subject that bindLifecycle and bindOnDestroy draw on.
     */
    interface IView {

        /**
         * 关闭
         *
         */
        void close();

        /**
         * 立即关闭
         *
         */
        void closeImmediately();

        /**
         * 显示 Toast
         *
         */
        void showToast(String msg);

        /**
         * 显示加载 Dialog
         *
         */
        void showLoadingDialog(String msg);

        /**
         * 消失加载 Dialog
         */
        void dismissLoadingDialog();

        /**
         * 显示错误 Toast
         *
         */
        void showErrorToast(String msg);

        /**
         * 绑定生命周期
         */
        @CheckResult
        <T> LifecycleTransformer<T> bindLifecycle(int event);

        /**
         * 绑定 Activity/Fragment 的 onDestroy 生命周期
         */
        @CheckResult
        <T> LifecycleTransformer<T> bindOnDestroy();

        @NonNull
        Context getContext();
    }

    /**
     * Attach and detach bracket the time a presenter may call its view.
     */
    interface IPresenter<V extends IView> {

        /**
         * 初始化 IView
         *视图绑定
         */
        void attach(V view);

        //反注册视图

        void detach();
    }
}
