/*
 * Binds the flContainer and swipeLayout views of a MineFragment2 from its layout and nulls both
 * fields on unbind, which throws if called a second time.
 */
package com.zenderix.xinghe.module.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenderix.xinghe.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MineFragment2_ViewBinding implements Unbinder {
  private MineFragment2 target;

  public MineFragment2_ViewBinding(MineFragment2 target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class throws here with the quoted field name, before
    // MineFragment2 can use the field.
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout_mine, "field 'swipeLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MineFragment2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flContainer = null;
    target.swipeLayout = null;
  }
}
