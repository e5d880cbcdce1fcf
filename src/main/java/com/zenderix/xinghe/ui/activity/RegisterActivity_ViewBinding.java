/*
 * Each of the four views is looked up in the given tree, kept in a field and given a debounced
 * listener; the one handler has to tell them apart by the view it receives. unbind may run once
 * and undoes all of it by clearing the listeners and every reference.
 */
package com.zenderix.xinghe.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenderix.xinghe.R;

/**
 * Routes clicks on do_login, tv_get_verify_num, tv_register and tv_country_code to target.onViewClicked, as the
 * activity's @OnClick names them.
 */
public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind uses null to detect a second call.
   */
  private RegisterActivity target;

  private View doLoginView;

  private View tvGetVerifyNumView;

  private View tvRegisterView;

  private View tvCountryCodeView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // The decor view is the window's root, so views anywhere in the content are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // Throws if do_login is absent, naming the onViewClicked binding in the message.
    view = Utils.findRequiredView(source, R.id.do_login, "method 'onViewClicked'");
    doLoginView = view;
    // ButterKnife's debouncing drops clicks on every debounced view until a re-enable posted to
    // the main thread runs, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_get_verify_num, "method 'onViewClicked'");
    tvGetVerifyNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register, "method 'onViewClicked'");
    tvRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_country_code, "method 'onViewClicked'");
    tvCountryCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listeners stops the views holding the activity through the anonymous classes.
    doLoginView.setOnClickListener(null);
    doLoginView = null;
    tvGetVerifyNumView.setOnClickListener(null);
    tvGetVerifyNumView = null;
    tvRegisterView.setOnClickListener(null);
    tvRegisterView = null;
    tvCountryCodeView.setOnClickListener(null);
    tvCountryCodeView = null;
  }
}
