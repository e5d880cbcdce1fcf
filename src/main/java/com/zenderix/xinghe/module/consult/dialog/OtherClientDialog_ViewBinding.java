/*
 * Binds the btn_confirm view of an OtherClientDialog to its onClick through a debouncing listener.
 * unbind detaches that listener and drops both references, and a second unbind throws
 * IllegalStateException.
 */
package com.zenderix.xinghe.module.consult.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenderix.xinghe.R;

public final class OtherClientDialog_ViewBinding implements Unbinder {
  private OtherClientDialog target;

  private View view2131296428;

  @UiThread
  public OtherClientDialog_ViewBinding(OtherClientDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OtherClientDialog_ViewBinding(final OtherClientDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if btn_confirm is absent from the source tree, naming the 'onClick'
    // method in its message.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    view2131296428 = view;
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

    view2131296428.setOnClickListener(null);
    view2131296428 = null;
  }
}
