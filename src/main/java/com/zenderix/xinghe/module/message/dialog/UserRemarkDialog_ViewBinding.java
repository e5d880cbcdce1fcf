/*
 * Binds the save and cancel views of a UserRemarkDialog to the dialog's onClick handler through
 * debounced click listeners, and later detaches them. The constructor finds both views under a
 * source view and keeps them, so that unbind can clear their listeners. unbind must run at most
 * once, because a second call throws.
 */
package com.zenderix.xinghe.module.message.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenderix.xinghe.R;

public final class UserRemarkDialog_ViewBinding implements Unbinder {
  private UserRemarkDialog target;

  private View view2131297994;

  private View view2131297911;

  /**
   * Searches the dialog window's decor view, so the dialog's content must already be in its window
   * or the required lookups fail.
   */
  public UserRemarkDialog_ViewBinding(UserRemarkDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserRemarkDialog_ViewBinding(final UserRemarkDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onClick'");
    view2131297994 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    view2131297911 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target also marks the binding as released, which makes any second call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131297994.setOnClickListener(null);
    view2131297994 = null;
    view2131297911.setOnClickListener(null);
    view2131297911 = null;
  }
}
