package com.zenderix.xinghe.base;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class NetTask {
    //空闲时执行任务；失败且允许重试时，置为运行状态并重新执行
    public final void dispatch(boolean retry) {
        // From IDLE, the status turns RUNNING and process runs. RUNNING and SUCCESS do nothing.
        // FAILURE reruns only when retry is true.
        switch (taskStatus) {
            case Status.IDLE: {
                taskStatus = Status.RUNNING;
                process();
                break;
            }
            case Status.FAILURE: {
                if (retry) {
                    taskStatus = Status.RUNNING;
                    reprocess();
                }
                break;
            }
        }
    }

    /**
     * Reruns process by default. Override for retry-specific work.
     */
    public void reprocess() {
        process();
    }

    public abstract void process();

    /**
     * Volatile so that a status written on another thread is seen by dispatch.
     */
    public volatile
    @Status
    int taskStatus = Status.IDLE;

    /**
     * 网络请求任务状态。
     * 初始化为：IDLE。
     * 只有FAILURE状态，才能重复设置RUNNING状态。
     */
    @IntDef({Status.IDLE, Status.RUNNING, Status.SUCCESS, Status.FAILURE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
        int IDLE = 0;//空闲状态
        int RUNNING = 1;//运行时的状态
        int SUCCESS = 2;//成功状态
        int FAILURE = 3;//失败状态
    }
}
