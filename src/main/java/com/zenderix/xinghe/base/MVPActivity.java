/*
 * Activity base that adds a presenter and the IView contract. onCreate builds the loading dialog
 * and the presenter before BaseActivity's setup, so both exist when onContentViewSet runs.
 * Destruction emits code 3 on a subject that bindOnDestroy and bindLifecycle streams are tied to,
 * then dismisses the dialog and detaches the presenter. Toasts go through the shared ToastManager,
 * except showToastCenter, which uses a centred system Toast.
 */
package com.zenderix.xinghe.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.CheckResult;
import android.support.annotation.MainThread;
import android.view.Gravity;
import android.widget.Toast;

import com.zenderix.xinghe.rx.LifecycleTransformer;
import com.zenderix.xinghe.rx.RxUtils;
import com.zenderix.xinghe.ui.dialog.LoadingDialog;
import com.zenderix.xinghe.utils.ReflectUtils;
import com.zenderix.xinghe.widget.toast.ToastManager;

import io.reactivex.subjects.PublishSubject;

/**
 * 带 Mvp 的 Activity 基类
 *
 * @param <P> Presenter
 */

public abstract class MVPActivity<P extends BasePresenter> extends BaseActivity implements Contract.IView {

    protected P mPresenter;
    protected LoadingDialog mDialog;
    /**
     * Carries lifecycle codes. Because it is a PublishSubject, a stream bound after an emission
     * does not see that emission.
     */
    private io.reactivex.subjects.Subject<Integer> lifecycleSubject = PublishSubject.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mDialog=new LoadingDialog(this);
        generatePresenter();//生成presenter
        super.onCreate(savedInstanceState);
    }

    /**
     * 自动通过反射 生成 Presenter
     */
    protected void generatePresenter() {
        //通过反射获得泛型参数的真正类型，进而实例化
        Class presenterClass = ReflectUtils.getT(getClass(), 0);
        // The presenter class needs an accessible no-argument constructor. If the type cannot be
        // resolved, mPresenter stays null; if construction throws, the screen fails here.
        if (presenterClass != null) {
            try {
                //调用newInstance创建实例
                mPresenter = (P) presenterClass.newInstance();
                mPresenter.attach(this);
            } catch (Exception e) {
                throw new IllegalStateException("presenter " + presenterClass, e);
            }
        }
    }
    @CallSuper
    @Override
    protected void onDestroy() {
        // 发送销毁事件（3），并反注册视图
        lifecycleSubject.onNext(3);
        // Dismissed so the dialog window does not stay attached after the activity is gone.
        mDialog.dismiss();
        if (mPresenter != null) {
            // detach from presenter
            mPresenter.detach();
        }
        // The destroy code is sent before the presenter is detached, so anything reacting to code
        // 3 still sees an attached view.
        super.onDestroy();
    }

    @Override
    @MainThread
    public void showToast(String msg) {
        ToastManager.getInstance().show(msg);
    }

    public  void showToastCenter(String msg){
        @SuppressLint("ShowToast")
        Toast toast= Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT);
        // Centred with zero offsets, and built on the application context rather than the
        // activity.
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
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
        // Goes through the overridden finish, so the slide-out transition plays; closeImmediately
        // skips it.
        this.finish();
    }

    @Override
    public void closeImmediately() {
        superFinish();
    }

    @CheckResult
    @Override
    public <T> LifecycleTransformer<T> bindLifecycle(int event) {
        return RxUtils.bindLifecycle(lifecycleSubject, event);
    }

    @Override
    public <T> LifecycleTransformer<T> bindOnDestroy() {
        // 3 is the same code onDestroy emits.
        return RxUtils.bindLifecycle(lifecycleSubject, 3);
    }

    @Override
    public Context getContext() {
        return this;
    }

}
