/*
 * Pager adapter over fixed arrays of views and titles, where each page's view is also its key
 * object.
 */
package com.zenderix.xinghe.base;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewPagerAdapter extends PagerAdapter {

    private View[] mViews;
    private CharSequence[] mTitles;

    public BaseViewPagerAdapter(View[] views, CharSequence[] titles) {
        mViews = views;
        mTitles = titles;
    }

    @Override
    public int getCount() {
        // Uses the shorter array, so 3 views with 2 titles show 2 pages and no title index runs
        // past the end.
        return Math.min(mViews.length, mTitles.length);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViews[position]);
        // Returning the view itself is what lets isViewFromObject compare by identity.
        return mViews[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
