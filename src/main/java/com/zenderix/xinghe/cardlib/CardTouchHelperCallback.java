/*
 * Gesture callback for the card stack. Only adapter position 0 may swipe. During a swipe,
 * onChildDraw lifts the lower cards toward the next level through CardLayoutManager.place and
 * reports the dominant direction. Once the swipe completes, onSwiped reorders dataList, refreshes
 * the adapter and notifies the listener.
 */
package com.zenderix.xinghe.cardlib;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.zenderix.xinghe.cardlib.utils.ReItemTouchHelper;

import java.util.List;

/**
 * 功能：只有顶部卡片可按 CardSetting 的方向甩出。甩出后从 dataList 移除（循环时放回末尾），
 * 刷新列表并通知 CardSetting 的 swipeListener；拖动时下层卡片随之上移。
 */
public class CardTouchHelperCallback<T> extends ItemTouchHelper.Callback {

    /**
     * Used only to reach the adapter in onSwiped; onChildDraw works on its own parameter.
     */
    private final RecyclerView recyclerView;
    /**
     * Changed in place by onSwiped, so anyone holding this list sees the new order.
     */
    private final List<T> dataList;
    private final CardSetting setting;

    public CardTouchHelperCallback(RecyclerView recyclerView, List<T> dataList, CardSetting setting) {
        this.recyclerView = recyclerView;
        this.dataList = dataList;
        this.setting = setting;
    }

    public List<T> getDataList() {
        return dataList;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe flags only, no drag flags; every other position, including NO_POSITION (-1), gets
        // 0 and cannot be touched.
        return viewHolder.getAdapterPosition() == 0 ? makeMovementFlags(0, setting.getSwipeDirection()) : 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        // A holder with no valid position is ignored without reordering or calling the listener.
        if (position < 0 || position >= dataList.size()) {
            return;
        }
        // Example: [A, B, C] with A swiped gives [B, C, A] when looping, or [B, C] when not.
        T t = dataList.remove(position);
        if (setting.isLoopCard()) {
            dataList.add(t);
        }
        // A full refresh makes the layout manager rebuild the stack with the new position 0 on top
        // and reset every card's level.
        recyclerView.getAdapter().notifyDataSetChanged();
        OnSwipeCardListener<T> listener = setting.getSwipeListener();
        if (listener != null) {
            listener.onSwipedOut(viewHolder, t, direction);
            // Checked only when a listener is set, and reachable only without looping.
            if (dataList.isEmpty()) {
                listener.onSwipedClear();
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // Only swipe drawing with a real offset moves the lower cards; a rest position leaves them
        // as laid out.
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE || (dX == 0 && dY == 0)) {
            return;
        }
        // 拖到甩出阈值时，下层卡片正好升到上一层的位置
        float fraction = Math.max(Math.abs(dX) / recyclerView.getWidth(), Math.abs(dY) / recyclerView.getHeight())
                / getSwipeThreshold(viewHolder);
        // Example: width 1000, dX 250, default threshold 0.5 gives 0.25 / 0.5 = 0.5, so level 1 is
        // drawn at 0.5. At dX 500 and beyond the fraction stays 1.
        fraction = Math.min(1f, fraction);
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int level = recyclerView.getChildAdapterPosition(child);
            // Skips the dragged card, the top position and any view without a position (-1).
            if (child != viewHolder.itemView && level > 0) {
                CardLayoutManager.place(child, level - fraction, setting);
            }
        }
        OnSwipeCardListener<T> listener = setting.getSwipeListener();
        if (listener != null) {
            // The larger axis wins and a tie counts as horizontal; for example dX -30, dY 20 gives
            // LEFT.
            int direction = Math.abs(dX) >= Math.abs(dY)
                    ? (dX < 0 ? ReItemTouchHelper.LEFT : ReItemTouchHelper.RIGHT)
                    : (dY < 0 ? ReItemTouchHelper.UP : ReItemTouchHelper.DOWN);
            listener.onSwiping(viewHolder, dX, dY, direction);
        }
    }
}
