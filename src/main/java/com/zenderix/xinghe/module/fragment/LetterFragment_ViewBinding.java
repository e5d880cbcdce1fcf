/*
 * Wires the ll_write view of a LetterFragment to the fragment's onClick and removes that listener
 * on unbind, which throws if called twice; no fragment fields are assigned.
 */
package com.zenderix.xinghe.module.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenderix.xinghe.R;

public final class LetterFragment_ViewBinding implements Unbinder {
  private LetterFragment target;

  private View llWriteView;

  public LetterFragment_ViewBinding(final LetterFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_write, "method 'onClick'");
    llWriteView = view;
    // The debouncing listener ignores a click until the re-enable it posts to the view has run, so
    // a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    llWriteView.setOnClickListener(null);
    llWriteView = null;
  }
}
