package com.zenderix.xinghe.cardlib;

import android.support.v7.widget.RecyclerView;

/**
 * 功能：卡片滑动的回调。direction：1 上, 2 下, 4 左, 8 右
 */
public interface OnSwipeCardListener<T> {

    /**
     * 顶部卡片正被拖动，dx/dy 为它的偏移
     */
    void onSwiping(RecyclerView.ViewHolder viewHolder, float dx, float dy, int direction);

    /**
     * 顶部卡片已滑出，t 为它的数据
     */
    void onSwipedOut(RecyclerView.ViewHolder viewHolder, T t, int direction);

    /**
     * 卡片已全部滑完
     */
    void onSwipedClear();
}
