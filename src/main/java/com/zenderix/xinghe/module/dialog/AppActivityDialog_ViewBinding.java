/*
 * Looks up img_close and img_show under the given root, failing with an exception if either is
 * missing, and attaches a debouncing listener to each. Both views are kept so unbind can clear
 * their listeners. unbind may run only once; a second call throws IllegalStateException.
 */
package com.zenderix.xinghe.module.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenderix.xinghe.R;

/**
 * Routes clicks on img_close and img_show to the same target.onClick, which tells them apart by view.
 */
public final class AppActivityDialog_ViewBinding implements Unbinder {
  private AppActivityDialog target;

  private View view2131296867;

  private View view2131296881;

  @UiThread
  public AppActivityDialog_ViewBinding(AppActivityDialog target) {
    // The one-argument form roots the lookup at the dialog window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppActivityDialog_ViewBinding(final AppActivityDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_close, "method 'onClick'");
    view2131296867 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_show, "method 'onClick'");
    view2131296881 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listeners releases the anonymous listeners that still capture target.
    view2131296867.setOnClickListener(null);
    view2131296867 = null;
    view2131296881.setOnClickListener(null);
    view2131296881 = null;
  }
}
