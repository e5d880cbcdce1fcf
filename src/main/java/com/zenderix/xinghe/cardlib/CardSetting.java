/*
 * Default card-stack settings. CardLayoutManager and CardTouchHelperCallback read them on every
 * layout or gesture, so a subclass that overrides the getters changes the stack without touching
 * those classes. The swipe listener is its only mutable state.
 */
package com.zenderix.xinghe.cardlib;

import com.zenderix.xinghe.cardlib.utils.ReItemTouchHelper;

/**
 * 功能：卡片堆的设置，按需覆写。
 */
public class CardSetting {

    /**
     * May stay null; CardTouchHelperCallback checks it before each use.
     */
    private OnSwipeCardListener swipeListener;

    /**
     * 下层卡片露出的一侧：ReItemTouchHelper.UP/DOWN/LEFT/RIGHT；其它值（如 16）只缩小、居中叠放
     */
    public int getStackDirection() {
        return ReItemTouchHelper.DOWN;
    }

    /**
     * 允许甩出的方向（可组合），默认左右
     */
    public int getSwipeDirection() {
        return ReItemTouchHelper.LEFT | ReItemTouchHelper.RIGHT;
    }

    /**
     * 每下一层缩小的比例，同时决定下层露出的距离（卡片边长 × 比例）
     */
    public float getCardScale() {
        return 0.1f;
    }

    /**
     * 同时摆放的卡片数
     */
    public int getShowCount() {
        return 3;
    }

    /**
     * 滑出的卡片是否回到末尾（循环浏览）
     */
    public boolean isLoopCard() {
        // When true, a swiped card goes back into the list, so its size never drops and
        // onSwipedClear is never reached.
        return true;
    }

    public OnSwipeCardListener getSwipeListener() {
        return swipeListener;
    }

    public void setSwipeListener(OnSwipeCardListener swipeListener) {
        this.swipeListener = swipeListener;
    }
}
