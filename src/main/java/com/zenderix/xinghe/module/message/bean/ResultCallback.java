/*
 * Delivers either a result on success or an int error code on failure.
 */
package com.zenderix.xinghe.module.message.bean;

/**
 * 结果回调
 */
public interface ResultCallback<Result> {
    void onSuccess(Result result);

    void onFail(int errCode);
}
