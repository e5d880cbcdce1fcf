/*
 * Binds the tv_update and tv_cancel views of a VersionCheckDialog to its single onClick method, so
 * that method tells the two apart by the view it gets. Each listener is a debouncing one, so a
 * fast repeat tap is dropped rather than delivered twice.
 */
package com.zenderix.xinghe.module.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenderix.xinghe.R;

public final class VersionCheckDialog_ViewBinding implements Unbinder {
  private VersionCheckDialog target;

  private View view2131298015;

  private View view2131297911;

  @UiThread
  public VersionCheckDialog_ViewBinding(VersionCheckDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VersionCheckDialog_ViewBinding(final VersionCheckDialog target, View source) {
    this.target = target;

    View view;
    // A missing tv_update throws IllegalStateException here, before tv_cancel is looked up.
    view = Utils.findRequiredView(source, R.id.tv_update, "method 'onClick'");
    view2131298015 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    view2131297911 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Throws on a repeated unbind because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131298015.setOnClickListener(null);
    view2131298015 = null;
    view2131297911.setOnClickListener(null);
    view2131297911 = null;
  }
}
