/*
 * Base for onboarding screens. After super.onCreate, it searches the window's content tree for a
 * ViewPager and gives it the adapter from getAdapter, by default one inflated layout per entry of
 * getRes. Only when calScrollToEntry returns true does it add a page listener. That listener turns
 * a drag on the last page that never moves the pager into one onPageScrollDone call. Subclasses
 * supply the layouts and override the hooks.
 */
package com.zenderix.xinghe.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 引导页基类：布局里的 ViewPager 每页显示 getRes() 中的一个布局
 */
public abstract class GuideActivity extends BaseActivity {

    /**
     * Set once in onCreate; the page listener reads it again to get the adapter and the current
     * item.
     */
    private ViewPager viewPager;

    /**
     * One layout per page.
     */
    public abstract int[] getRes();

    /**
     * True: a swipe onward on the last page calls onPageScrollDone().
     */
    protected boolean calScrollToEntry() {
        // With the default false no page listener is added, so the pager itself never calls
        // onPageScrollDone.
        return false;
    }

    /**
     * Leaving the guide.
     */
    public void onPageScrollDone() {

    }

    /**
     * Called once in onCreate, after the pager is found; the default adapter reads getRes() at
     * that moment.
     */
    protected PagerAdapter getAdapter() {
        return new GuideViewPager(getRes(), this);
    }

    /**
     * The pager is set up here, after the content view is set, since subclasses override
     * onContentViewSet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The search starts from the content frame, so the pager may sit at any depth of the
        // subclass's layout; the first match in depth-first child order wins.
        viewPager = findPager(findViewById(android.R.id.content));
        if (viewPager == null) {
            throw new IllegalStateException("the guide layout has no ViewPager");
        }
        viewPager.setAdapter(getAdapter());
        // Read only once here; a later change in calScrollToEntry's result has no effect on this
        // pager.
        if (calScrollToEntry()) {
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                private boolean dragging;
                private boolean moved;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Any non-zero pixel offset during the drag means a page really shifted, for
                    // example a drag back from the last page.
                    if (positionOffsetPixels != 0) {
                        moved = true;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Each new drag starts with moved cleared, so only scrolling within this drag
                    // counts.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        dragging = true;
                        moved = false;
                    } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                        // A drag that could not move the pager on the last page is a swipe past it.
                        PagerAdapter adapter = viewPager.getAdapter();
                        // Example: 3 pages on item 2, the user drags onward and nothing shifts; at
                        // idle dragging is true, moved false and 2 == 3 - 1, so onPageScrollDone
                        // runs.
                        if (dragging && !moved && adapter != null && viewPager.getCurrentItem() == adapter.getCount() - 1) {
                            onPageScrollDone();
                        }
                        // Cleared so that a settle to idle without a new touch, such as a smooth
                        // setCurrentItem, cannot fire the callback.
                        dragging = false;
                    }
                }
            });
        }
    }

    /**
     * Returns the view itself when it is a ViewPager, so a pager's own children are not searched;
     * returns null when no pager is found anywhere.
     */
    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager pager = findPager(group.getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }

    /**
     * Inflates one layout per page.
     */
    public static class GuideViewPager extends PagerAdapter {
        /**
         * The caller's array is kept as passed; its length is the page count, so an empty array
         * gives a pager with no pages.
         */
        private final int[] layoutIds;
        private final Context context;

        public GuideViewPager(int[] layoutIds, Context context) {
            this.layoutIds = layoutIds;
            this.context = context;
        }

        @Override
        public int getCount() {
            return layoutIds.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated against the container for its layout params but not attached. It is then
            // added by hand, and the view itself is the page key.
            View view = LayoutInflater.from(context).inflate(layoutIds[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The cast holds because instantiateItem returns the page view as its key.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
