/*
 * Shows one IM conversation and shapes its input box around a consultation order. onContentViewSet
 * reads the title, target id and conversation type from the intent's data URI and the order and
 * role details from extras. It then asks the server whether voice calls are allowed, and the
 * conversation fragment is attached only from that request's onFinish callback. 300 ms after
 * attaching, inflateFragmentUi sets the input state and the remaining-message hint. The two
 * counters go down through the IM receive listener for the other side and through the
 * on_send_message event for the own side. The global IM listeners set here are cleared in
 * onDestroy.
 */
package com.zenderix.xinghe.module.message.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.service.H5Service;
import com.zenderix.xinghe.App;
import com.zenderix.xinghe.R;
import com.zenderix.xinghe.base.Callback;
import com.zenderix.xinghe.base.MVPActivity;
import com.zenderix.xinghe.event.Event;
import com.zenderix.xinghe.event.EventHelper;
import com.zenderix.xinghe.http.HttpCallbackCompat;
import com.zenderix.xinghe.http.HttpUtils;
import com.zenderix.xinghe.module.bean.CallInviteBean;
import com.zenderix.xinghe.module.bean.CanVoiceBean;
import com.zenderix.xinghe.module.bean.JsonDataBean;
import com.zenderix.xinghe.module.consult.bean.CustomerInfoBean;
import com.zenderix.xinghe.module.message.bean.MessageBean;
import com.zenderix.xinghe.module.message.contacts.ConversationContact;
import com.zenderix.xinghe.module.message.contacts.IMManager;
import com.zenderix.xinghe.module.message.dialog.UserRemarkDialog;
import com.zenderix.xinghe.module.message.fragment.ConversationFragmentEx;
import com.zenderix.xinghe.module.message.presenter.ConversationPresenter;
import com.zenderix.xinghe.rx.AsyncCall;
import com.zenderix.xinghe.utils.BarUtils;
import com.zenderix.xinghe.utils.FormatPackageUrlUtil;
import com.zenderix.xinghe.utils.Logger;
import com.zenderix.xinghe.utils.TimeUtils;
import com.zenderix.xinghe.view.TitleToolBarWhite;
import com.zenderix.xinghe.view.tui.TUIButton;
import com.blankj.utilcode.util.AppUtils;
import com.mpaas.nebula.adapter.api.MPNebula;

import butterknife.BindView;
import butterknife.OnClick;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ConversationActivity extends MVPActivity<ConversationPresenter>
        implements ConversationContact.View {

    @BindView(R.id.titleToolBar)
    TitleToolBarWhite titleBar;
    @BindView(R.id.rl_consult_tip)
    RelativeLayout rlConsultTip;
    @BindView(R.id.btn_set)
    TUIButton btnSet;
    @BindView(R.id.img_more)
    ImageView imgMore;
    @BindView(R.id.tv_search_order)
    TextView tvSearchOrder;
    @BindView(R.id.tv_order_time)
    TextView tvOrderTime;
    @BindView(R.id.ll_message_more_container)
    LinearLayout llMsgMoreContainer;

    private String title, targetId, orderId, userId, mentorId;
    private Conversation.ConversationType conversationType;
    private String headImg = "";
    private boolean isSoftKeyOpened = false;
    private DelayDismissHandler mHandler;
    private MessageBean messageBean;
    /**
     * Boxed values with -1 meaning "not supplied". orderType 1 and 2 drive the input-box rules
     * below.
     */
    private Integer orderType = -1, quickDialogue = -1;
    /**
     * Both counters later start from the same messageBean value but are decremented separately:
     * mine on own sends, user on received messages.
     */
    private int remainMineMessageCount = 0, remainUserMessageCount = 0, dialogue = -1;
    private long consultationTime = -1;
    /**
     * Role of the other party, taken from messageBean. It is compared with App.user's role: 3 with
     * 0 is a user–counselor pairing.
     */
    private int roleType = -1;

    @Override
    protected void onContentViewSet(final Bundle savedInstanceState) {

        BarUtils.setStatusBarLightMode(this, true);
        // Role 1 gets the dropdown menu, other roles the search-order text. Both are hidden again
        // further down when no orderId was passed.
        if (App.user.getRoleType() == 1) {
            imgMore.setVisibility(View.VISIBLE);
            tvSearchOrder.setVisibility(View.GONE);
        } else {
            imgMore.setVisibility(View.GONE);
            tvSearchOrder.setVisibility(View.VISIBLE);
        }
        Intent intent = getIntent();
        // Title, target id and conversation type all come from the data URI, so the screen closes
        // when there is none.
        if (intent == null || intent.getData() == null) {
            finish();
            return;
        }
        title = intent.getData().getQueryParameter("title");
        titleBar.setTitle(title);
        targetId = intent.getData().getQueryParameter("targetId");
        // A missing messageBean throws inside this block and is caught, leaving roleType and
        // orderType at -1.
        try {
            messageBean = (MessageBean) intent.getSerializableExtra("messageBean");
            roleType = messageBean.getRoleType();
            orderType = messageBean.getOrderType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        orderId = intent.getStringExtra("orderId");
        mentorId = intent.getStringExtra("mentorId");
        userId = intent.getStringExtra("userId");
        headImg = intent.getStringExtra("headImg");
        quickDialogue = intent.getIntExtra("quickDialogue", -1);
        dialogue = intent.getIntExtra("dialogue", -1);
        consultationTime = intent.getLongExtra("consultationTime", -1);
        // The last path segment is upper-cased with Locale.US to match the enum constant names,
        // e.g. "private" becomes PRIVATE. Enum.valueOf throws IllegalArgumentException for any
        // other name.
        conversationType =
                Conversation.ConversationType.valueOf(intent.getData()
                .getLastPathSegment()
                .toUpperCase(Locale.US));

        // Holds the activity only weakly. Its queue is cleared in onDestroy.
        mHandler = new DelayDismissHandler(this);

        // Both sides start from the same remaining count, e.g. 5 and 5.
        if (messageBean != null) {
            remainMineMessageCount = messageBean.getRemainMessageCount();
            remainUserMessageCount = messageBean.getRemainMessageCount();
        }
        setListenerToRootView();

        // Starts the voice-call check. The conversation fragment is created when this request
        // finishes, so fragment stays null until then.
        initExtensionModule();

        if (orderId == null) {
            imgMore.setVisibility(View.GONE);
            tvSearchOrder.setVisibility(View.GONE);
        }
        // Only quickDialogue 1 adds the phrase list from the extra. A null or empty list adds
        // nothing.
        if (quickDialogue == 1) {
            List<String> list = getIntent().getStringArrayListExtra("show_common_phrases");
            if (list != null && !list.isEmpty()) {
                RongExtensionManager.getInstance().addPhraseList(list);
            }
        }

        // Registered on the global RongIM instance, so onDestroy sets it back to null.
        RongIM.setConversationClickListener(new RongIM.ConversationClickListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
                // Nothing opens for a null user, the "custom" id or the current user's own mark.
                // Any other portrait opens the counselor detail page, but only when a non-empty
                // mentorId was passed and package info exists.
                if (userInfo == null) {
                    return false;
                }
                if (userInfo.getUserId().equals("custom")) {
                    return false;
                }
                if (userInfo.getUserId().equals(App.user.getUserMark())) {
                    return false;
                }
                if (mentorId != null && !mentorId.equals("")) {
                    JsonDataBean jsonData = FormatPackageUrlUtil.getOffLinePkgInfo(context);
                    if (jsonData == null) {
                        return false;
                    }
                    String url = jsonData.getVhost() + "/www/counselorDetail/index.html";
                    Bundle b = new Bundle();
                    b.putString("appId", jsonData.getApp_id());
                    b.putString("url", url);
                    b.putString("id", mentorId);
                    b.putString("transparentTitle", "auto");
                    MPNebula.startUrl(url, b);
                }
                // Every path returns false, so the portrait click is never reported as consumed.
                return false;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String link, Message message) {
                // Without offline package info the link is not handled here, and false leaves it
                // to the IM kit.
                JsonDataBean jsonData = FormatPackageUrlUtil.getOffLinePkgInfo(context);
                if (jsonData == null) {
                    return false;
                }
                Bundle b = new Bundle();
                b.putString("appId", jsonData.getApp_id());
                // The page-host prefix becomes /www and index.html is appended when no .html is
                // present. A link with path /foo/ becomes /www/foo/index.html, and /foo also
                // becomes /www/foo/index.html.
                if (isAppPageLink(link)) {
                    String signatureUrl =
                            link.replaceAll("http://h5.chatapp.example", "/www")
                                    .replaceAll("https://h5.chatapp.example", "/www");
                    if (!signatureUrl.contains(".html")) {
                        if (signatureUrl
                                .substring(signatureUrl.length() - 1)
                                .equals("/")) {
                            signatureUrl = signatureUrl + "index.html";
                        } else {
                            signatureUrl = signatureUrl + "/index.html";
                        }
                    }
                    String url = jsonData.getVhost() + signatureUrl;
                    b.putString("url", url);
                    MPNebula.startUrl(url, b);
                } else {
                    return false;
                }

                // true marks the link as consumed, so only the app page opens it.
                return true;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                return false;
            }
        });

        // Opens a fixed order detail page for the passed order id through the H5 service, not
        // through MPNebula.startUrl.
        rlConsultTip.setOnClickListener(view -> {
            H5Bundle bundle = new H5Bundle();
            Bundle params = new Bundle();
            params.putString("appId", "20210601");
            params.putString("url", "https://20210601.chatapp.example/www/qzxOrderDetail/index.html");
            params.putString("orderid", orderId);
            params.putBoolean("showOptionMenu", false);
            bundle.setParams(params);
            // The H5 service is looked up from the micro-application context. The view's context
            // is cast to Activity because startPageFromActivity takes one.
            H5Service h5Service = (H5Service) (LauncherApplicationAgent.getInstance()
                    .getMicroApplicationContext().findServiceByInterface(H5Service.class.getName()));
            h5Service.startPageFromActivity((Activity) view.getContext(), bundle);
        });

        // The tip shows only for a user–counselor pairing with no consultation time on
        // messageBean. This is messageBean's value, not the consultationTime extra. btnSet
        // forwards to the tip's click.
        if ((userWithXldr() || xldrWithUser()) && messageBean.getConsultationTime() <= 0) {
            rlConsultTip.setVisibility(View.VISIBLE);
            btnSet.setOnClickListener(view -> rlConsultTip.performClick());
        } else {
            rlConsultTip.setVisibility(View.GONE);
        }

        //设置接收消息的监听
        RongIM.setOnReceiveMessageListener((message, left) -> {
            // Only messages from this conversation's target count, and the counter stops at 0.
            // Returning false leaves the message unconsumed.
            if (remainUserMessageCount > 0 && targetId.equals(message.getTargetId())) {
                remainUserMessageCount--;
                updateRemainMessageCount();
            }
            return false;
        });
    }

    /**
     * True only for an http or https link on the app's page host. A null link, another host or a
     * link without a scheme gives false.
     */
    private static boolean isAppPageLink(String link) {
        if (link == null) {
            return false;
        }
        Uri uri = Uri.parse(link);
        String scheme = uri.getScheme();
        return ("http".equals(scheme) || "https".equals(scheme))
                && "h5.chatapp.example".equals(uri.getHost());
    }

    /**
     * 1.是否是用户与心灵导师的聊天
     */
    private boolean userWithXldr() {
        // True when the other party has role 3 and the current user role 0.
        return roleType == 3 && App.user.getRoleType() == 0;
    }

    /**
     * 2.是否是心灵导师与用户的聊天
     */
    private boolean xldrWithUser() {
        // Mirror of userWithXldr: the other party has role 0 and the current user role 3.
        return roleType == 0 && App.user.getRoleType() == 3;
    }

    private void initConversationFragment() {

        // Looking up by tag reuses a fragment the FragmentManager already holds and only shows it,
        // instead of adding a second copy into rong_content.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(ConversationFragmentEx.class.getCanonicalName());

        if (fragment != null) {
            this.fragment = (ConversationFragmentEx) fragment;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.show(this.fragment);
            // commitAllowingStateLoss keeps a commit made after the state was saved from throwing.
            // This method runs from a network callback.
            transaction.commitAllowingStateLoss();
        } else {
            this.fragment = new ConversationFragmentEx();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.rong_content, this.fragment, ConversationFragmentEx.class.getCanonicalName());
            transaction.commitAllowingStateLoss();
        }
        // Each send toggle posts on_send_message, which onEventReceived turns into a decrement of
        // the own counter.
        this.fragment.setOnSendToggleListener(text -> EventHelper.postByTag("on_send_message"));
        // Posted on a view, so inflateFragmentUi runs on the main thread 300 ms after the fragment
        // transaction was committed.
        rlConsultTip.postDelayed(this::inflateFragmentUi, 300);
    }

    /**
     * 根据订单状态修改会话界面中的内容
     */
    private void inflateFragmentUi() {
        Logger.e("inflateFragmentUi", "orderType:" + orderType + "," + dialogue);
        // 1.如果是立即咨询的状态，改变会话界面中的编辑框的内容
        if (orderType == 1 && dialogue != 1) {
            // 1.1.禁止编辑框内容的输入
            fragment.getRongExtension().getInputEditText().setEnabled(false);
            fragment.getRongExtension().getInputEditText().setHint("禁止输入...");
        }
        if (orderType == 1 && dialogue != 1) {
            // The start time comes from the consultationTime extra, -1 when it was not passed.
            tvOrderTime.setText("咨询将在 " + TimeUtils.formatOrderTime(consultationTime) + " 开始");
            tvOrderTime.setVisibility(View.VISIBLE);
        }
        updateRemainMessageCount();
    }

    /**
     * 更新消息剩余数量
     */
    private void updateRemainMessageCount() {
        // Only orderType 2 orders show remaining counts. Every other value leaves the hint
        // untouched.
        if (orderType != 2) {
            return;
        }
        // Runs on the main thread, since the receive listener and event handler also call this.
        runOnUiThread(() -> {
            // Before the fragment and its input exist, inflateFragmentUi shows the count later.
            if (fragment == null || fragment.getRongExtension() == null) {
                return;
            }
            // 1.如果是心灵导师的身份
            if (xldrWithUser()) {
                // Counselor side shows the partner's count. A count of 3 gives the "还剩3条" hint, 0
                // the used-up hint, and a negative value the plain prompt. The input stays enabled
                // at 0.
                if (remainUserMessageCount > 0) {
                    fragment.getRongExtension().getInputEditText().setHint("对方今日还剩" + remainUserMessageCount + "条信息可发送");
                } else if (remainUserMessageCount == 0) {
                    fragment.getRongExtension().getInputEditText().setHint("对方今日消息次数已用完");
                } else {
                    fragment.getRongExtension().getInputEditText().setHint("请输入...");
                }
            }
            // 2.如果是用户的身份
            else if (userWithXldr()) {
                // User side shows the own count. Unlike the counselor side, reaching 0 also
                // disables the input.
                if (remainMineMessageCount > 0) {
                    fragment.getRongExtension().getInputEditText().setHint("您可以发送" + remainMineMessageCount + "条信息");
                } else if (remainMineMessageCount == 0) {
                    fragment.getRongExtension().getInputEditText().setHint("今日消息次数已用完");
                    fragment.getRongExtension().getInputEditText().setEnabled(false);
                } else {
                    fragment.getRongExtension().getInputEditText().setHint("请输入...");
                }
            }
        });

    }

    /**
     * 设置语音通话扩展模块
     */
    private void initExtensionModule() {

        // Any earlier call module is removed first, and a new one is registered only on success.
        App.unregisterCallExtensionModule();
        HttpUtils.compat()
                .canVoiceCalls("" + AppUtils.getAppVersionCode(), targetId, App.TOKEN)
                .compose(new AsyncCall<>())
                .compose(bindOnDestroy())
                .subscribe(new HttpCallbackCompat<CanVoiceBean>() {

                    @Override
                    public void onSuccess(CanVoiceBean canVoiceBean, String msg) {
                        // The invite carries this chat's title and head image. The other fields
                        // are fixed empty or -1 values.
                        CallInviteBean callInviteBean = new CallInviteBean(title, headImg, "", -1, "");
                        App.registerCallExtensionModule(canVoiceBean, callInviteBean);
                    }

                    @Override
                    public void onFinish() {
                        initConversationFragment();
                    }
                });
    }

    @Override
    public void setRemark(String remark) {
        // Only the title bar changes. The title field keeps the URI value used by the remark
        // dialog and the call invite.
        titleBar.setTitle(remark);
    }

    public void setListenerToRootView() {
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The root view height minus the content height is the space taken by a soft
                // keyboard. A gap over 100 px marks it open.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > 100) { // 99% of the time the height diff will be due to a keyboard.
                    isSoftKeyOpened = true;
                } else if (isSoftKeyOpened) {
                    isSoftKeyOpened = false;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the fragment does not consume back, an active location share asks first and
        // consumes the key. Otherwise the activity finishes.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            if (fragment != null && !fragment.onBackPressed()) {
                if (this.fragment.isLocationSharing()) {
                    this.fragment.showQuitLocationSharingDialog(this);
                    return true;
                }
                finish();
            }
        }

        return false;
    }

    /**
     * Set in initConversationFragment after the voice-call request. It is null before that, hence
     * the null checks in onKeyDown and updateRemainMessageCount.
     */
    private ConversationFragmentEx fragment;

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this target as the current conversation while visible. onDestroy clears the record
        // by the same target id.
        IMManager.getInstance().setLastConversationRecord(targetId, conversationType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IMManager.getInstance().clearConversationRecord(targetId);
        // Drops the global listeners so the IM kit stops calling into this activity after it is
        // destroyed.
        RongIM.setConversationClickListener(null);
        RongIM.setOnReceiveMessageListener(null);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * handleMessage only defers to Handler. This class posts no messages, and onDestroy empties
     * its queue.
     */
    private static class DelayDismissHandler extends Handler {
        private WeakReference<ConversationActivity> mActivity;

        public DelayDismissHandler(ConversationActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
        }
    }

    @OnClick({R.id.img_more,
            R.id.tv_custom_chat,
            R.id.tv_order_all,
            R.id.tv_plan,
            R.id.tv_remark,
            R.id.tv_search_order})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_remark:
                // Each menu entry first collapses the dropdown.
                llMsgMoreContainer.setVisibility(View.GONE);
                UserRemarkDialog dialog = new UserRemarkDialog(this, title);
                dialog.setRemarkOnClickListener(new UserRemarkDialog.RemarkOnClickListener() {
                    @Override
                    public void onRemarkOnClick(String remark) {
                        // The new remark goes to the presenter with targetId. The dialog closes
                        // after the call is made.
                        mPresenter.setUserRemark(remark, targetId);
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.tv_order_all:
                llMsgMoreContainer.setVisibility(View.GONE);
                // A null or empty order id shows a toast instead of opening a page.
                if (orderId == null || orderId.equals("")) {
                    showToast(getString(R.string.invild_order));
                    return;
                }
                //跳转订单详情
                webIntentOrder("/www/zorderDetail/index.html");
                break;
            case R.id.tv_plan:
                llMsgMoreContainer.setVisibility(View.GONE);
                if (userId == null || userId.equals("")) {
                    showToast(getString(R.string.data_error));
                    return;
                }
                webIntentPlan();
                break;
            case R.id.tv_custom_chat:
                llMsgMoreContainer.setVisibility(View.GONE);
                mPresenter.getCustomerInfo(new Callback<CustomerInfoBean>() {
                    @Override
                    public void call(CustomerInfoBean customerInfoBean) {
                        // Opens a private chat with the customer-service target returned by the
                        // presenter.
                        RongIM.getInstance().startConversation(ConversationActivity.this, Conversation.ConversationType.PRIVATE, customerInfoBean.getTargetId(), customerInfoBean.getNickname());
                    }
                });
                break;
            case R.id.img_more:
                // Toggles the dropdown between shown and gone.
                if (llMsgMoreContainer.getVisibility() == View.VISIBLE) {
                    llMsgMoreContainer.setVisibility(View.GONE);
                } else {
                    llMsgMoreContainer.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_search_order:
                // If either side has role 3, this reuses the tip's fixed order page. Other roles
                // open the order page under the offline package host.
                if (roleType == 3 || App.user.getRoleType() == 3) {
                    rlConsultTip.performClick();
                } else {
                    webIntentOrder("/www/orderDetail/index.html");
                }
                break;
        }
    }

    /**
     * 打开订单详情页
     */
    private void webIntentOrder(String path) {
        // The page URL is the offline package's vhost plus path, e.g. vhost +
        // "/www/zorderDetail/index.html". The order id is passed as "id".
        JsonDataBean jsonData = FormatPackageUrlUtil.getOffLinePkgInfo(this);
        String url = jsonData.getVhost() + path;
        Bundle b = new Bundle();
        b.putString("appId", jsonData.getApp_id());
        b.putString("url", url);
        b.putString("transparentTitle", "always");
        b.putInt("transparentColor", 0x2b313d);
        b.putBoolean("pullRefresh", true);
        b.putString("id", orderId);
        MPNebula.startUrl(url, b);
    }

    private void webIntentPlan() {
        JsonDataBean jsonData = FormatPackageUrlUtil.getOffLinePkgInfo(this);
        // Opens the plan history page under the same vhost and passes userId.
        String url = jsonData.getVhost() + "/www/zPlanHistory/index.html";
        Bundle b = new Bundle();
        b.putString("appId", jsonData.getApp_id());
        b.putString("url", url);
        b.putInt("backgroundColor", 0xf6f8fc);
        b.putBoolean("showOptionMenu", false);
        b.putBoolean("pullRefresh", true);
        b.putString("userId", userId);
        MPNebula.startUrl(url, b);
    }

    @Override
    public void onEventReceived(Event<?> event) {
        super.onEventReceived(event);
        // Own sends decrement the own counter, stopping at zero, and refresh the hint.
        if (event.tag.equals("on_send_message")) {
            if (remainMineMessageCount > 0) {
                remainMineMessageCount--;
                updateRemainMessageCount();
            }
        }
    }

    /**
     * 发送返回的图片消息
     *
     * @param requestCode RequestCode
     * @param resultCode  ResultCode
     * @param data        返回的Intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code with RESULT_OK sends. The "url" extra is parsed to one Uri, and
        // the "orgin" flag defaults to false.
        if (requestCode == 35073 && resultCode == RESULT_OK) {
            IMManager.getInstance().sendImageMessage(conversationType,
                    targetId,
                    Collections.singletonList(Uri.parse(data.getStringExtra("url"))),
                    data.getBooleanExtra("orgin", false));
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.conversation_activity_conversation;
    }
}
