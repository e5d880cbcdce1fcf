/*
 * Shows the customer-service entry and the list of private conversations, each row with its unread
 * badge. The presenter loads the list and hands it to setConversationList, which fills a
 * FasterAdapter that draws every row through ConversationStrategy. An unread observer added in
 * onViewCreated and removed in onDestroyView redraws the rows whenever the count changes. A tap
 * opens a RongIM private chat with a Bundle of order and input extras. The customer-service entry
 * first asks the presenter for its info. The list is reloaded when the view is created and each
 * time the fragment is shown again.
 */
package com.zenderix.xinghe.module.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenderix.xinghe.R;
import com.zenderix.xinghe.base.MVPFragment;
import com.zenderix.xinghe.module.message.bean.MessageBean;
import com.zenderix.xinghe.module.message.contacts.MessageContact;
import com.zenderix.xinghe.module.message.presenter.MessagePresenterImpl;
import com.zenderix.xinghe.widget.recycler.adapter.FasterAdapter;
import com.zenderix.xinghe.widget.recycler.adapter.FasterHolder;
import com.zenderix.xinghe.widget.recycler.adapter.Strategy;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页：客服入口与会话列表（order/v2/conversation-list），点击进入会话
 */
public class MessageFragment extends MVPFragment<MessagePresenterImpl> implements MessageContact.View {

    /**
     * This is null until onViewCreated builds it, which is why the unread observer checks it.
     */
    private FasterAdapter<MessageBean> adapter;
    /**
     * Rows show each conversation's unread count, so they are redrawn when it changes.
     */
    private final IUnReadMessageObserver unreadObserver = count -> {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected int layoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rv = view.findViewById(R.id.rv_conversation);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // A click looks up the bean at the clicked position in the adapter's current list, so the
        // opened chat matches the row drawn.
        adapter = new FasterAdapter.Builder<MessageBean>()
                .emptyEnabled(true)
                .itemClickListener((a, v, position) -> openConversation(adapter.getListItem(position)))
                .build();
        rv.setAdapter(adapter);
        view.findViewById(R.id.tv_custom_service).setOnClickListener(v -> openCustomerService());
        // The observer is added here and removed in onDestroyView, so it lives as long as the
        // view. Only private conversations count.
        RongIM.getInstance().addUnReadMessageCountChangedObserver(unreadObserver, Conversation.ConversationType.PRIVATE);
        refreshData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only showing the fragment again reloads the list; hiding it does nothing.
        if (!hidden) {
            refreshData();
        }
    }

    @Override
    public void onDestroyView() {
        // Without this, the IM library would keep calling an observer whose adapter belongs to a
        // destroyed view.
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(unreadObserver);
        super.onDestroyView();
    }

    /**
     * 重新加载会话列表
     */
    public void refreshData() {
        // This method is public, so it may run before a presenter is attached; in that case it
        // does nothing.
        if (mPresenter != null) {
            mPresenter.loadConversationList();
        }
    }

    @Override
    public void setConversationList(List<? extends MessageBean> listMessage) {
        // The list is copied into an ArrayList of MessageBean, which also turns the wildcard type
        // into the one fillData takes. Every row is drawn by ConversationStrategy.
        adapter.fillData(new ArrayList<>(listMessage), new ConversationStrategy());
    }

    /**
     * Opens the chat with the extras ConversationActivity reads: the order, its time and input
     * rules, the quick phrases, and the ids its portrait and plan pages need.
     */
    private void openConversation(MessageBean bean) {
        Bundle bundle = new Bundle();
        // Phrases go only when quickDialogue is 1 and the list has entries: quickDialogue 0 with
        // three phrases sends no phrase key.
        if (bean.getCommonPhrases() != null && !bean.getCommonPhrases().isEmpty() && bean.getQuickDialogue() == 1) {
            bundle.putStringArrayList("show_common_phrases", new ArrayList<>(bean.getCommonPhrases()));
        }
        bundle.putInt("quickDialogue", bean.getQuickDialogue());
        // A chat without an order gets neither orderId nor consultationTime.
        if (bean.getOrderId() != null) {
            bundle.putString("orderId", bean.getOrderId());
            bundle.putLong("consultationTime", bean.getConsultationTime());
        }
        bundle.putInt("dialogue", bean.getDialogue());
        bundle.putString("mentorId", bean.getMentorId());
        bundle.putString("userId", bean.getUserId());
        bundle.putString("headImg", bean.getHeadImg());
        bundle.putSerializable("messageBean", bean);
        // The chat's target is the other side's userMark, and its title is the nickname.
        RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.PRIVATE,
                bean.getUserMark(), bean.getNickname(), bundle);
    }

    private void openCustomerService() {
        // The chat opens only once the presenter calls back with the info. Unlike
        // openConversation, phrases are sent whatever quickDialogue is, even when the list is
        // empty.
        mPresenter.getCustomerInfo(info -> {
            Bundle bundle = new Bundle();
            bundle.putString("headImg", info.getHeadImg());
            bundle.putInt("quickDialogue", info.getQuickDialogue());
            bundle.putInt("dialogue", info.getDialogue());
            if (info.getCommonPhrases() != null) {
                bundle.putStringArrayList("show_common_phrases", new ArrayList<>(info.getCommonPhrases()));
            }
            RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.PRIVATE,
                    info.getTargetId(), info.getNickname(), bundle);
        });
    }

    /**
     * The class is static, so rows hold no reference to the fragment.
     */
    private static class ConversationStrategy extends Strategy<MessageBean> {
        @Override
        public int layoutId() {
            return R.layout.item_conversation;
        }

        @Override
        public void onBindViewHolder(FasterHolder holder, MessageBean data) {
            holder.setText(R.id.tv_name, data.getNickname());
            // The count is read anew on each bind, so notifyDataSetChanged from the observer is
            // enough to show new numbers.
            int unread = RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, data.getUserMark());
            // The number is capped for display: 150 unread shows "99", and 0 hides the badge.
            holder.setText(R.id.tv_number, unread > 99 ? "99" : String.valueOf(unread));
            holder.setVisibility(R.id.tv_number, unread > 0 ? View.VISIBLE : View.GONE);
            // Glide is tied to the row's view, so the load follows that view's lifecycle.
            Glide.with(holder.itemView).load(data.getHeadImg()).into(holder.<ImageView>findViewById(R.id.img_header));
        }
    }
}
