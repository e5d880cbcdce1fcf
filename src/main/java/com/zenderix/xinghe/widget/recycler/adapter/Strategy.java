/*
 * Describes one kind of row: a subclass supplies the layout and the binding, and every instance
 * draws its own view type from a process-wide counter when constructed.
 */
package com.zenderix.xinghe.widget.recycler.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 功能：一种条目的布局和绑定方式。每个 Strategy 实例对应 FasterAdapter 中的一个 view type。
 */
public abstract class Strategy<T> {

    private static final AtomicInteger TYPES = new AtomicInteger();

    /**
     * The counter starts at 0, so the first Strategy gets type 1 and the next type 2.
     */
    private final int itemViewType = TYPES.incrementAndGet();

    public abstract int layoutId();

    public abstract void onBindViewHolder(FasterHolder holder, T data);

    /**
     * 默认按 layoutId() 创建条目
     */
    public FasterHolder onCreateHolder(ViewGroup parent) {
        return new FasterHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId(), parent, false));
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public interface OnItemEntryClickListener<T> {
        void onItemClick(T data);
    }
}
