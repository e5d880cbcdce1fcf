/*
 * Shows a prompt asking the user to fill in personal details for an order. bindView writes the
 * order number and a fixed request text into the views cached by newView. A tap opens the user
 * form page from the offline web package for that order.
 */
package com.zenderix.xinghe.module.message.provider;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenderix.xinghe.R;
import com.zenderix.xinghe.module.bean.JsonDataBean;
import com.zenderix.xinghe.module.message.customize.UserInfoFillMessage;
import com.zenderix.xinghe.utils.FormatPackageUrlUtil;
import com.mpaas.nebula.adapter.api.MPNebula;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.MessageTag;

/**
 * 消息模版界面
 */
@ProviderTag(
        messageContent = UserInfoFillMessage.class)
@MessageTag(value = "user_info_fill", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class UserInfoFillMessageProvider extends IContainerItemProvider.MessageProvider<UserInfoFillMessage> {

    private Context context;

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_user_info_fill, null);

        ViewHolder holder = new ViewHolder();

        // The order number view is looked up by the tv_order_no id and the description view by
        // tv_info, so the layout must provide both ids.
        holder.tvOrderNumber = (TextView) view.findViewById(R.id.tv_order_no);

        holder.tvDesc = (TextView) view.findViewById(R.id.tv_info);

        holder.tvDetail = (TextView) view.findViewById(R.id.tv_detail);

        view.setTag(holder);

        return view;
    }

    private static class ViewHolder {
        TextView tvOrderNumber;

        TextView tvDesc;

        TextView tvDetail;
    }

    @Override
    public void onItemClick(View view, int position, UserInfoFillMessage message, UIMessage uiMessage) {
        // The page address is the package's virtual host plus a fixed path. Unlike the other
        // cards, this page gets the order id under the lower-case key orderid, plus a flag marking
        // that it was opened from a message, and no transparentTitle option.
        JsonDataBean dataBean = FormatPackageUrlUtil.getOffLinePkgInfo(view.getContext());
        String url = dataBean.getVhost() + "/www/userForm/index.html";
        Bundle bundle = new Bundle();
        bundle.putString("appId", dataBean.getApp_id());
        bundle.putString("url", url);

        bundle.putBoolean("frommsg", true);//用来判断是否从消息过来的
        bundle.putString("orderid", message.getOrderId());
        MPNebula.startUrl(url, bundle);

    }

    @Override
    public void bindView(View view, int position, UserInfoFillMessage message, UIMessage uiMessage) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        holder.tvOrderNumber.setText("订单号：" + message.getOrderNo());
        // The description is the same fixed text for every message; nothing from the message feeds
        // into it.
        holder.tvDesc.setText("为了更好的准备咨询，请填写个人信息");
    }

    @Override
    public Spannable getContentSummary(UserInfoFillMessage message) {
        return null;
    }
}
