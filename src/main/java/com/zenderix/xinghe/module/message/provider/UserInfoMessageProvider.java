/*
 * Shows a user profile card in chat with avatar, nickname and user id. newView inflates the layout
 * and tags it with a holder of those three views, and bindView fills them from the message. Taps
 * do nothing and no summary text is given.
 */
package com.zenderix.xinghe.module.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenderix.xinghe.R;
import com.zenderix.xinghe.module.message.customize.UserInfoMessage;
import com.zenderix.xinghe.utils.RoundedImageView;
import com.zenderix.xinghe.view.PFMTextView;
import com.bumptech.glide.Glide;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.MessageTag;

/**
 * 消息模版界面
 */
@ProviderTag(
        messageContent = UserInfoMessage.class)
@MessageTag(value = "user_info", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class UserInfoMessageProvider extends IContainerItemProvider.MessageProvider<UserInfoMessage> {


    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_user_info, null);

        ViewHolder holder = new ViewHolder();

        holder.imgHeader = (RoundedImageView) view.findViewById(R.id.img_header);

        holder.tvName = (PFMTextView) view.findViewById(R.id.tv_name);

        holder.tvId = (TextView) view.findViewById(R.id.tv_id);

        view.setTag(holder);

        return view;
    }

    private static class ViewHolder {
        /**
         * 头像
         */
        RoundedImageView imgHeader;

        /**
         * 姓名
         */
        PFMTextView tvName;

        /**
         * 用户id
         */
        TextView tvId;

    }

    @Override
    public void onItemClick(View view, int position, UserInfoMessage message, UIMessage uiMessage) {
    }

    @Override
    public void bindView(View view, int position, UserInfoMessage message, UIMessage uiMessage) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        // Loading into the same image view cancels any earlier request for it, so a recycled row
        // does not later receive the previous user's avatar.
        Glide.with(view).load(message.getHeadImg()).into(holder.imgHeader);
        holder.tvName.setText(message.getNickname());
        // The id is prefixed with a fixed label, so an id of 1024 shows as "用户id：1024"; a null id
        // is concatenated as the text null.
        holder.tvId.setText("用户id：" + message.getUseId());
    }

    @Override
    public Spannable getContentSummary(UserInfoMessage message) {
        return null;
    }
}
