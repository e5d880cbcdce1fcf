package com.zenderix.xinghe.base;

import java.util.List;

/**
 * 抽象 IListView
 *
 */

public interface IListView<T> extends Contract.IView {

    /**
     * 开始下拉刷新
     */
    void startRefresh();

    /**
     * 下拉刷新失败
     */
    void onRefreshFailure(Throwable e);

    /**
     * 下拉刷新成功
     */
    void onRefreshSuccess(List<T> data);

    /**
     * 上拉加载失败
     */
    void onLoadFailure(Throwable e);

    /**
     * 上拉加载成功
     */
    void onLoadSuccess(List<T> data);
}
