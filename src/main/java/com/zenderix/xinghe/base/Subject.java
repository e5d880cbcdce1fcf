package com.zenderix.xinghe.base;

/**
 * 主题接口
 *
 * @param <T1> 返回数据类型
 * @param <T2> 输入数据类型
 */

public interface Subject<T1, T2> {

    /**
     * Maps a T2 input to a T1 result. The name clashes with the Rx Subject, hence the fully
     * qualified Rx type in MVPActivity.
     */
    T1 call(T2 t2);
}
