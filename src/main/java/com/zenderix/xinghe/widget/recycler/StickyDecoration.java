/*
 * Draws two layers over a grouped RecyclerView: a strip below every entry followed by another
 * entry, with getItemOffsets reserving the space and onDraw filling it through the same
 * dividerBelow test, and one index row pinned at the top by onDrawOver. The pinned row is a holder
 * created once from the adapter and kept across frames together with the position it was last
 * bound to.
 */
package com.zenderix.xinghe.widget.recycler;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 功能：分组列表的装饰。同一组相邻的条目之间画一条分隔线；当前组的索引条目吸附在列表顶部，
 * 下一组的索引条目到达时把它顶上去。索引条目和普通条目用 view type 区分。
 */
public class StickyDecoration extends RecyclerView.ItemDecoration {

    private final int indexViewType;
    private final int entryViewType;
    private final int dividerHeight;
    private final Paint paint = new Paint();

    /**
     * Holder drawn by hand over the list; it is not added to the RecyclerView, so it is measured
     * and laid out here.
     */
    private RecyclerView.ViewHolder header;
    private int headerPosition = RecyclerView.NO_POSITION;

    public StickyDecoration(int indexViewType, int entryViewType, int dividerHeight, int dividerColor) {
        this.indexViewType = indexViewType;
        this.entryViewType = entryViewType;
        this.dividerHeight = dividerHeight;
        paint.setColor(dividerColor);
    }

    /**
     * True only when the item at a known position and the next one both have entryViewType; the
     * last item and entries right before an index row get no strip.
     */
    private boolean dividerBelow(RecyclerView.Adapter adapter, int position) {
        return position != RecyclerView.NO_POSITION && position + 1 < adapter.getItemCount()
                && adapter.getItemViewType(position) == entryViewType
                && adapter.getItemViewType(position + 1) == entryViewType;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getAdapter() != null && dividerBelow(parent.getAdapter(), parent.getChildAdapterPosition(view))) {
            outRect.bottom = dividerHeight;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (dividerBelow(adapter, parent.getChildAdapterPosition(child))) {
                // The strip starts under the child's bottom margin, in the space getItemOffsets
                // reserved.
                int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
                c.drawRect(left, top, right, top + dividerHeight, paint);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        // Walking back from the topmost visible row finds the index of its group: with index rows
        // at 0 and 6, entries at 1 to 5 and the first child at 4, index ends at 0.
        int index = first;
        while (index >= 0 && adapter.getItemViewType(index) != indexViewType) {
            index--;
        }
        if (index < 0) {
            return;
        }
        // Binding and measuring happen again only when the top group changes, not on every frame.
        if (header == null || headerPosition != index) {
            if (header == null) {
                header = adapter.createViewHolder(parent, indexViewType);
            }
            adapter.bindViewHolder(header, index);
            headerPosition = index;
            View view = header.itemView;
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // A fixed positive height is kept; match_parent, wrap_content, 0 or missing params
            // leave the height UNSPECIFIED so the row takes its own.
            int heightSpec = lp != null && lp.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        View view = header.itemView;
        int height = view.getMeasuredHeight();
        // the next group's index pushes the stuck one up
        int offset = 0;
        // Starting at 1 skips the top child; the first index row below it decides the push. With
        // that row's top at 30 and a header 48 tall, offset is -18.
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && adapter.getItemViewType(position) == indexViewType) {
                if (child.getTop() < height) {
                    offset = child.getTop() - height;
                }
                break;
            }
        }
        c.save();
        // offset is 0 or negative, so the header only moves up from the padded top.
        c.translate(parent.getPaddingLeft(), parent.getPaddingTop() + offset);
        view.draw(c);
        c.restore();
    }
}
