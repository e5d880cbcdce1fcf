/*
 * Single-method callback that hands one value of type T back.
 */
package com.zenderix.xinghe.base;

public interface Callback<T> {

    void call(T t);
}
