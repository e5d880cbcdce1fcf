/*
 * Looks up six views of a ConsultFragment in its inflated layout, stores them in the fragment's
 * fields, and clears those fields again on unbind. The constructor must run after the layout
 * exists. The binding keeps the fragment reference as its only state, and unbind may run only once
 * per binding.
 */
package com.zenderix.xinghe.module.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenderix.xinghe.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ConsultFragment_ViewBinding implements Unbinder {
  private ConsultFragment target;

  public ConsultFragment_ViewBinding(ConsultFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is missing from source or
    // the view is not of the given class, so a layout change shows up here at bind time.
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.workContainer = Utils.findRequiredViewAsType(source, R.id.work_container, "field 'workContainer'", FrameLayout.class);
    target.normalContainer = Utils.findRequiredViewAsType(source, R.id.normal_container, "field 'normalContainer'", LinearLayout.class);
    target.llBar = Utils.findRequiredViewAsType(source, R.id.ll_bar, "field 'llBar'", LinearLayout.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout_mine, "field 'swipeLayout'", SmartRefreshLayout.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", MagicIndicator.class);
  }

  @Override
  public void unbind() {
    ConsultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.workContainer = null;
    target.normalContainer = null;
    target.llBar = null;
    target.swipeLayout = null;
    target.indicator = null;
  }
}
