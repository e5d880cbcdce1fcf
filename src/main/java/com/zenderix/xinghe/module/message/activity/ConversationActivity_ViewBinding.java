/*
 * Wires ConversationActivity's views from a root view. Required views are looked up by id and
 * stored in the activity's fields, and seven of them get click listeners that all forward to the
 * activity's single onClick. A missing id or a view of the wrong type makes the lookup throw.
 * unbind may run only once; it nulls the activity fields and detaches every listener.
 */
package com.zenderix.xinghe.module.message.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenderix.xinghe.R;
import com.zenderix.xinghe.view.TitleToolBarWhite;
import com.zenderix.xinghe.view.tui.TUIButton;

public class ConversationActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private ConversationActivity target;

  /**
   * These views are kept only so unbind can detach their listeners; the remark, order-all, plan
   * and custom-chat views are held only here, not in the activity.
   */
  private View tvOrderTimeView;
  private View tvSearchOrderView;
  private View imgMoreView;
  private View tvRemarkView;
  private View tvOrderAllView;
  private View tvPlanView;
  private View tvCustomChatView;

  public ConversationActivity_ViewBinding(ConversationActivity target) {
    // Uses the whole window as the search root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ConversationActivity_ViewBinding(final ConversationActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleToolBar, "field 'titleBar'", TitleToolBarWhite.class);
    View view;
    // One lookup serves both the field and the listener, and the description names both so an
    // error message says which binding failed.
    view = Utils.findRequiredView(source, R.id.tv_order_time, "field 'tvOrderTime' and method 'onClick'");
    target.tvOrderTime = Utils.castView(view, R.id.tv_order_time, "field 'tvOrderTime'", TextView.class);
    tvOrderTimeView = view;
    // The debouncing listener ignores rapid repeat taps, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // All seven listeners call this same method, so onClick must tell the sources apart by
        // view id.
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_order, "field 'tvSearchOrder' and method 'onClick'");
    target.tvSearchOrder = Utils.castView(view, R.id.tv_search_order, "field 'tvSearchOrder'", TextView.class);
    tvSearchOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_more, "field 'imgMore' and method 'onClick'");
    target.imgMore = Utils.castView(view, R.id.img_more, "field 'imgMore'", ImageView.class);
    imgMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // These three views are only stored and get no listener.
    target.llMsgMoreContainer = Utils.findRequiredViewAsType(source, R.id.ll_message_more_container, "field 'llMsgMoreContainer'", LinearLayout.class);
    target.btnSet = Utils.findRequiredViewAsType(source, R.id.btn_set, "field 'btnSet'", TUIButton.class);
    target.rlConsultTip = Utils.findRequiredViewAsType(source, R.id.rl_consult_tip, "field 'rlConsultTip'", RelativeLayout.class);
    // Bound for its click only; no activity field holds this view.
    view = Utils.findRequiredView(source, R.id.tv_remark, "method 'onClick'");
    tvRemarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_order_all, "method 'onClick'");
    tvOrderAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_plan, "method 'onClick'");
    tvPlanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_custom_chat, "method 'onClick'");
    tvCustomChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    ConversationActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    target.titleBar = null;
    target.tvOrderTime = null;
    target.tvSearchOrder = null;
    target.imgMore = null;
    target.llMsgMoreContainer = null;
    target.btnSet = null;
    target.rlConsultTip = null;

    // Removing the listener drops the view's reference to the anonymous listener, which holds the
    // activity.
    tvOrderTimeView.setOnClickListener(null);
    tvOrderTimeView = null;
    tvSearchOrderView.setOnClickListener(null);
    tvSearchOrderView = null;
    imgMoreView.setOnClickListener(null);
    imgMoreView = null;
    tvRemarkView.setOnClickListener(null);
    tvRemarkView = null;
    tvOrderAllView.setOnClickListener(null);
    tvOrderAllView = null;
    tvPlanView.setOnClickListener(null);
    tvPlanView = null;
    tvCustomChatView.setOnClickListener(null);
    tvCustomChatView = null;
  }
}
