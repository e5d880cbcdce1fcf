/*
 * Lays out a card stack in a RecyclerView. Each layout pass scraps every view and adds up to
 * showCount positions, deepest first, all in the same padded rectangle. place() then scales and
 * shifts each card by its level. place is static and also used by CardTouchHelperCallback with
 * fractional levels while the top card is dragged. The manager attaches the swipe helper while it
 * is on a window and detaches it when it leaves.
 */
package com.zenderix.xinghe.cardlib;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenderix.xinghe.cardlib.utils.ReItemTouchHelper;

/**
 * 功能：把前 showCount 张卡片叠放在同一位置，位置 0 在最上层，下层逐层缩小并按 stackDirection 露出。
 * 挂到 RecyclerView 时同时挂上滑动手势。
 */
public class CardLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Attached in onAttachedToWindow and released with null in onDetachedFromWindow, so the
     * gesture follows the RecyclerView's window lifetime.
     */
    private final ReItemTouchHelper touchHelper;
    private final CardSetting setting;

    public CardLayoutManager(ReItemTouchHelper touchHelper, CardSetting setting) {
        this.touchHelper = touchHelper;
        this.setting = setting;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        touchHelper.attachToRecyclerView(view);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        touchHelper.attachToRecyclerView(null);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The stack is rebuilt from scratch on every pass; positions at or beyond showCount get no
        // views. With 5 items and showCount 3, positions 2, 1, 0 are added in that order; with 0
        // items the loop does not run.
        detachAndScrapAttachedViews(recycler);
        // 自底向上添加，位置 0 最后添加，绘制在最上层
        for (int position = Math.min(getItemCount(), setting.getShowCount()) - 1; position >= 0; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            // Every card gets the same rectangle; the visible offsets come only from the
            // translation set in place.
            layoutDecoratedWithMargins(view, getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + getDecoratedMeasuredWidth(view), getPaddingTop() + getDecoratedMeasuredHeight(view));
            place(view, position, setting);
        }
    }

    /**
     * 按层级（0 为顶层，可为小数，拖动时下层逐渐上移）缩放并平移卡片
     */
    static void place(View view, float level, CardSetting setting) {
        // Example with cardScale 0.1: level 0 gives 1.0, level 1 gives 0.9, level 2 gives 0.8.
        float scale = 1 - level * setting.getCardScale();
        view.setScaleX(scale);
        view.setScaleY(scale);
        int direction = setting.getStackDirection();
        // The distance uses the unscaled size. With the default centre pivot, a 1000 px tall card
        // at level 1 shrinks to span 50..950. Moved down 100, it spans 150..1050 and shows 50 px
        // below the top card.
        float dx = level * setting.getCardScale() * view.getWidth();
        float dy = level * setting.getCardScale() * view.getHeight();
        // Any direction other than the four constants gives no translation on either axis, leaving
        // the card centred.
        view.setTranslationX(direction == ReItemTouchHelper.LEFT ? -dx : direction == ReItemTouchHelper.RIGHT ? dx : 0);
        view.setTranslationY(direction == ReItemTouchHelper.UP ? -dy : direction == ReItemTouchHelper.DOWN ? dy : 0);
    }
}
