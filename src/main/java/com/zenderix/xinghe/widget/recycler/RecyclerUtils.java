/*
 * Holds static helpers for RecyclerView lists; its one method hands a list and its Strategy to
 * FasterAdapter.fillData, which clears the adapter and notifies it.
 */
package com.zenderix.xinghe.widget.recycler;

import com.zenderix.xinghe.widget.recycler.adapter.FasterAdapter;
import com.zenderix.xinghe.widget.recycler.adapter.Strategy;

import java.util.Collections;
import java.util.List;

/**
 * 功能：RecyclerView 相关的工具方法
 */
public final class RecyclerUtils {

    /**
     * Throws so the class cannot be instantiated, even by reflection.
     */
    private RecyclerUtils() {
        throw new IllegalStateException();
    }

    /**
     * 用 data（null 视为空列表）替换适配器的全部数据，每条都由 strategy 绑定
     */
    public static <T> void processRefresh(List<T> data, Strategy<T> strategy, FasterAdapter<T> adapter) {
        adapter.fillData(data == null ? Collections.<T>emptyList() : data, strategy);
    }
}
