/*
 * Connects the btn_confirm and btn_cancel views of a CallCustomerDialog to its single onClick, so
 * that method tells the two apart by the view it receives. The constructor looks up each view,
 * attaches a debouncing listener and keeps the view so unbind can detach it later.
 */
package com.zenderix.xinghe.module.consult.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenderix.xinghe.R;

public final class CallCustomerDialog_ViewBinding implements Unbinder {
  private CallCustomerDialog target;

  private View view2131296438;

  private View view2131296425;

  @UiThread
  public CallCustomerDialog_ViewBinding(CallCustomerDialog target) {
    // Roots the lookup at the dialog window's decor view, so the dialog's content must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallCustomerDialog_ViewBinding(final CallCustomerDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    view2131296438 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    view2131296425 = view;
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
    // A second unbind throws; target is cleared first so this binding no longer reaches the
    // dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296438.setOnClickListener(null);
    view2131296438 = null;
    view2131296425.setOnClickListener(null);
    view2131296425 = null;
  }
}
