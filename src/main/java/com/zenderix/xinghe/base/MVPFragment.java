/*
 * Fragment base with a presenter and the IView contract, tied to the fragment's view rather than
 * the fragment itself. Each onCreateView builds and attaches a new presenter before the base view
 * is created. onDestroyView emits code 3 on a subject, dismisses the loading dialog and detaches
 * the presenter. The loading dialog is built once in onCreate.
 */
package com.zenderix.xinghe.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.CheckResult;
import android.support.annotation.MainThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenderix.xinghe.rx.LifecycleTransformer;
import com.zenderix.xinghe.rx.RxUtils;
import com.zenderix.xinghe.ui.dialog.LoadingDialog;
import com.zenderix.xinghe.utils.ReflectUtils;
import com.zenderix.xinghe.widget.toast.ToastManager;

import io.reactivex.subjects.PublishSubject;

/**
 * 带 Mvp 的 Fragment 基类
 *
 * @param <P> Presenter
 */

public abstract class MVPFragment<P extends BasePresenter> extends BaseFragment implements Contract.IView {

    protected P mPresenter;
    protected LoadingDialog mDialog;
    private io.reactivex.subjects.Subject<Integer> lifecycleSubject = PublishSubject.create();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is already attached here, so getContext is available. The dialog lasts for
        // the whole fragment, across view recreations.
        mDialog=new LoadingDialog(getContext());
    }
    /**
     * 自动通过反射 生成 Presenter
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on each view creation, so a fragment whose view is rebuilt from the back stack gets
        // a fresh presenter instance each time.
        Class presenterClass = ReflectUtils.getT(getClass(), 0);
        if (presenterClass != null) {
            try {
                //调用newInstance创建实例
                mPresenter = (P) presenterClass.newInstance();
                mPresenter.attach(this);
            } catch (Exception e) {
                throw new IllegalStateException("presenter " + presenterClass, e);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        // Sent before detach, so anything reacting to code 3 still sees an attached view.
        lifecycleSubject.onNext(3);
        mDialog.dismiss();
        if (mPresenter != null) {
            mPresenter.detach();
        }
        super.onDestroyView();
    }


    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    @MainThread
    public void showToast(String msg) {
        ToastManager.getInstance().show(msg);
    }

    @Override
    @MainThread
    public void showLoadingDialog(String msg) {
        mDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        mDialog.dismiss();
    }

    @Override
    @MainThread
    public void showErrorToast(String msg) {
        ToastManager.getInstance().show(msg);
    }


    @Override
    public void close() {

    }

    @Override
    public void closeImmediately() {

    }

    @CheckResult
    @Override
    public <T> LifecycleTransformer<T> bindLifecycle(int event) {
        return RxUtils.bindLifecycle(lifecycleSubject, event);
    }

    @Override
    public <T> LifecycleTransformer<T> bindOnDestroy() {
        // Same code 3 that onDestroyView emits.
        return RxUtils.bindLifecycle(lifecycleSubject, 3);
    }

}
