/*
 * Binds a SelectImageDialog to its layout with Butter Knife. The constructor finds the title and
 * five buttons in the source view and stores the title and four of the buttons on the dialog. It
 * sends every button click, debounced, to the dialog's single onViewClicked handler. The View
 * fields keep each clickable view so unbind can detach its listener, and unbind may run only once
 * per binding.
 */
package com.zenderix.xinghe.ui.dialog;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenderix.xinghe.R;

public class SelectImageDialog_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value afterwards marks the binding as cleared.
   */
  private SelectImageDialog target;

  /**
   * Kept so unbind can remove each listener; the cancel button has no matching dialog field, so
   * cancelView is its only reference here.
   */
  private View repositoryView;
  private View deleteView;
  private View albumView;
  private View cameraView;
  private View cancelView;

  public SelectImageDialog_ViewBinding(SelectImageDialog target) {
    // Uses the window's decor view as the search root, so the dialog's content must already be
    // set; a missing required id makes the lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  public SelectImageDialog_ViewBinding(final SelectImageDialog target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_repository, "field 'btnRepository' and method 'onViewClicked'");
    target.btnRepository = Utils.castView(view, R.id.btn_repository, "field 'btnRepository'", AppCompatTextView.class);
    repositoryView = view;
    // All five listeners pass the clicked view to the same handler, so onViewClicked must tell the
    // buttons apart by that view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onViewClicked'");
    target.btnDelete = Utils.castView(view, R.id.btn_delete, "field 'btnDelete'", AppCompatTextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_album, "field 'btnAlbum' and method 'onViewClicked'");
    target.btnAlbum = Utils.castView(view, R.id.btn_album, "field 'btnAlbum'", AppCompatTextView.class);
    albumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_camera, "field 'btnCamera' and method 'onViewClicked'");
    target.btnCamera = Utils.castView(view, R.id.btn_camera, "field 'btnCamera'", AppCompatTextView.class);
    cameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The cancel button is looked up only for its click handler and is not stored on the dialog.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SelectImageDialog target = this.target;
    // Reading and clearing target first makes a second unbind call fail fast instead of touching
    // views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnRepository = null;
    target.btnDelete = null;
    target.btnAlbum = null;
    target.btnCamera = null;

    // Removing the listeners drops the anonymous classes' hold on the dialog, so they no longer
    // reach it after unbinding.
    repositoryView.setOnClickListener(null);
    repositoryView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    albumView.setOnClickListener(null);
    albumView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
