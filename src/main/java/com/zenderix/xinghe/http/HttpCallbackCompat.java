/*
 * Adapts RxJava Observer events for a ResponseCompat stream into onSuccess, onFailure and onFinish
 * callbacks. onNext splits on the response's success flag and code, onError maps exception types
 * to user-facing messages, and both end with onFinish. The default onFailure shows a toast on the
 * view given to the constructor, held weakly so the callback does not keep it alive; with the
 * no-argument constructor it does nothing.
 */
package com.zenderix.xinghe.http;

import com.zenderix.xinghe.App;
import com.zenderix.xinghe.base.Contract;
import com.zenderix.xinghe.event.EventHelper;
import com.zenderix.xinghe.http.exception.IErrorException;
import com.zenderix.xinghe.module.bean.ResponseCompat;
import com.zenderix.xinghe.utils.Logger;
import com.zenderix.xinghe.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 功能：网络请求回调封装
 */

public abstract class HttpCallbackCompat<R> implements Observer<ResponseCompat<R>> {

    private WeakReference<Contract.IView> reference;


    public HttpCallbackCompat() {
    }

    public HttpCallbackCompat(Contract.IView iView) {
        reference = new WeakReference<>(iView);
    }

    /**
     * Returns a callback whose three hooks are empty, so results and errors have no visible
     * effect, while onNext and onError still run their login-expiry handling.
     */
    public static <T> HttpCallbackCompat<T> createVoid() {
        return new HttpCallbackCompat<T>() {
            @Override
            public void onSuccess(T data, String msg) {
            }

            @Override
            public void onFailure(Throwable e, String msg) {
            }

            @Override
            public void onFinish() {
            }
        };
    }


    /***
     * 获取数据成功
     */
    public abstract void onSuccess(R data, String msg);

    /**
     * 获取数据失败
     *
     * @param msg
     */
    public void onFailure(Throwable e, String msg) {
        // Both checks are needed: the field stays null with the no-argument constructor, and get
        // returns null once the view has been collected.
        if (reference != null && reference.get() != null) {
            reference.get().showErrorToast(msg);
        }
    }

    /**
     * 网络请求结束
     */
    public abstract void onFinish();


    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ResponseCompat<R> response) {
        if (response.isSuccess()) {
            onSuccess(response.getData(), response.getMsg());
        } else {
            // Code 602 clears user data and posts login_expire instead of calling onFailure;
            // onFinish below still runs.
            if (response.getCode() == 602) {
                // 登录过期
                App.clearUserData();
                EventHelper.postByTag("login_expire");
            } else {
                onFailure(new IErrorException(response.getCode(), response.getMsg()), response.getMsg());
                Logger.e("onError", new IErrorException(response.getMsg()));
            }
        }
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof IErrorException) {
            IErrorException exception = (IErrorException) e;
            // This path skips onFailure, but onFinish still runs for it.
            if (exception.getMsg().contains("缺少 token")) {
                App.clearUserData();
                EventHelper.postByTag("login_out");
                EventHelper.postByTag("login_push");
                onFinish();
                return;
            }
            onFailure(e, exception.getMsg());
        } else if (e instanceof UnknownHostException) {
            onFailure(e, "网络异常，请检查网络是否连接");
        } else if (e instanceof HttpException) {
            onFailure(e, "服务器异常" + ((HttpException) e).code());
        } else {
            e.printStackTrace();
            // Errors of other types are split by connectivity, so an offline device gets a network
            // message and anything else a generic server one.
            if (!NetworkUtils.isConnected()) {
                onFailure(e, "网络异常，请检查当前APP网络");
            } else {
                onFailure(e, "服务器异常");
            }
        }
        Logger.e("服务器异常，HttpCallbackCompat----->" + e.toString());
        onFinish();
    }

    @Override
    public void onComplete() {
    }
}
