package com.zenderix.xinghe.cardlib.utils;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 功能：卡片堆的滑动手势。拖动、甩出和回弹都交给支持库的 ItemTouchHelper；
 * 方向常量沿用它的 UP=1, DOWN=2, LEFT=4, RIGHT=8。CardLayoutManager 负责把它挂到 RecyclerView 上。
 */
public class ReItemTouchHelper extends ItemTouchHelper {

    public ReItemTouchHelper(Callback callback) {
        super(callback);
    }
}
