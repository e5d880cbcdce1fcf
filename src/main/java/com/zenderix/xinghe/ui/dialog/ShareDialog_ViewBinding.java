/*
 * Binds a ShareDialog to its layout with Butter Knife. It assigns the dialog's recycler field and
 * wires the cancel text to onClicked through a debounced listener, which unbind later detaches,
 * once only.
 */
package com.zenderix.xinghe.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenderix.xinghe.view.DisableRecyclerView;

import io.rong.callkit.R;

public class ShareDialog_ViewBinding implements Unbinder {
  private ShareDialog target;

  private View cancelView;

  public ShareDialog_ViewBinding(ShareDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShareDialog_ViewBinding(final ShareDialog target, View source) {
    this.target = target;

    target.recyclerContent = Utils.findRequiredViewAsType(source, R.id.recycler_content, "field 'recyclerContent'", DisableRecyclerView.class);
    View view;
    // The cancel view is looked up only for its click handler, so its reference is kept here
    // rather than on the dialog.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ShareDialog target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerContent = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
