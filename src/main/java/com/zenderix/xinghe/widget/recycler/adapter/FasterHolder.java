/*
 * Wraps a row view with chained setters that find a child by id and change it. FasterAdapter
 * stores itself here through attach, which then runs the onCreate hook once.
 */
package com.zenderix.xinghe.widget.recycler.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 功能：FasterAdapter 的条目，提供按 id 设置子 View 的链式方法。
 */
public class FasterHolder extends RecyclerView.ViewHolder {

    /**
     * Null until attach is called.
     */
    private FasterAdapter adapter;

    public FasterHolder(View itemView) {
        super(itemView);
    }

    /**
     * 条目创建后、第一次绑定前调用一次
     */
    protected void onCreate(View itemView) {
    }

    void attach(FasterAdapter adapter) {
        this.adapter = adapter;
        onCreate(itemView);
    }

    public FasterAdapter getAdapter() {
        return adapter;
    }

    /**
     * 条目在数据列表中的位置
     */
    public int getListPosition() {
        // Same as the list index because FasterAdapter puts no rows before the data; NO_POSITION
        // while the holder has no current adapter position.
        return getAdapterPosition();
    }

    public Context getContext() {
        return itemView.getContext();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        return (V) itemView.findViewById(id);
    }

    public FasterHolder setText(int viewId, CharSequence text) {
        TextView view = findViewById(viewId);
        view.setText(text);
        return this;
    }

    public FasterHolder setTextColorByInt(int viewId, int color) {
        TextView view = findViewById(viewId);
        view.setTextColor(color);
        return this;
    }

    public FasterHolder setImage(int viewId, int resId) {
        ImageView view = findViewById(viewId);
        view.setImageResource(resId);
        return this;
    }

    public FasterHolder setVisibility(int viewId, int visibility) {
        findViewById(viewId).setVisibility(visibility);
        return this;
    }

    /**
     * 同 setVisibility
     */
    public FasterHolder setVisibile(int viewId, int visibility) {
        return setVisibility(viewId, visibility);
    }

    public FasterHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        findViewById(viewId).setOnClickListener(listener);
        return this;
    }
}
