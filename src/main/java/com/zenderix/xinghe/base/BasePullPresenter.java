package com.zenderix.xinghe.base;

/**
 * 列表 Presenter 基类
 *
 * @param <V> ListView 类型
 */
public abstract class BasePullPresenter<V extends IListView<?>> extends BasePresenter<V> {

    /**
     * 翻页索引
     */
    protected int mIndex = 1;

    /**
     * 下拉刷新
     */
    public abstract void pullToRefresh();

    /**
     * 上拉加载更多
     */
    public abstract void pullToLoad();
}
