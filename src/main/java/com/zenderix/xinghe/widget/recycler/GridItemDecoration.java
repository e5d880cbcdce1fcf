/*
 * Turns spacing values collected by the nested builder into per-item offsets: horizontal ones are
 * shared out by column so the outer edges get the margin and adjacent cells add up to the divider,
 * and vertical ones depend on the item's row.
 */
package com.zenderix.xinghe.widget.recycler;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 功能：网格间距。margin 是网格左右两侧和第一行上方的留白，divider 是格子之间的间距；
 * showLastDivider 为 true 时最后一行下方也留出 divider。每列宽度相同。
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int marginHorizontal;
    private final int marginVertical;
    private final int divider;
    private final boolean showLastDivider;

    private GridItemDecoration(Builder builder) {
        marginHorizontal = builder.marginHorizontal;
        marginVertical = builder.marginVertical;
        divider = builder.divider;
        showLastDivider = builder.showLastDivider;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Any other layout manager counts as one column, which gives every item marginHorizontal
        // on both sides.
        int spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        // Column and row come from the adapter position alone, so each item is taken to fill
        // exactly one span.
        int column = position % spanCount;
        // every cell takes the same share of the horizontal space, so the columns stay equal
        int each = (2 * marginHorizontal + (spanCount - 1) * divider) / spanCount;
        // With margin 16, divider 8 and 3 columns, each is 16 and the columns get left/right of
        // 16/0, 8/8 and 0/16: 16 at the outer edges and 8 in each gap.
        outRect.left = marginHorizontal + column * (divider - each);
        outRect.right = each - outRect.left;

        int row = position / spanCount;
        // Row of the last item: with 7 items in 3 columns it is 2, so position 6 gets no divider
        // below unless showLastDivider is set.
        int lastRow = (state.getItemCount() - 1) / spanCount;
        outRect.top = row == 0 ? marginVertical : 0;
        outRect.bottom = row < lastRow || showLastDivider ? divider : 0;
    }

    /**
     * Unset values stay 0 or false, so build() alone yields all-zero offsets.
     */
    public static class Builder {
        private int marginHorizontal;
        private int marginVertical;
        private int divider;
        private boolean showLastDivider;

        public Builder margin(int horizontal, int vertical) {
            this.marginHorizontal = horizontal;
            this.marginVertical = vertical;
            return this;
        }

        public Builder divider(int divider) {
            this.divider = divider;
            return this;
        }

        public Builder showLastDivider(boolean show) {
            this.showLastDivider = show;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(this);
        }
    }
}
