/*
 * Pair of final fields holding a result code and a payload; the one-argument constructor sets the
 * code to 0.
 */
package com.zenderix.xinghe.base;

/**
 * 通用的响应体包装类
 *
 */

public class ResponseWrapper<T> {

    public final int code;
    public final T t;

    public ResponseWrapper(T t) {
        this.code = 0;
        this.t = t;
    }

    public ResponseWrapper(int code, T t) {
        this.code = code;
        this.t = t;
    }
}
