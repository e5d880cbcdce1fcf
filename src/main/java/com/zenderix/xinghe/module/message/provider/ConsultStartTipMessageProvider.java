/*
 * Renders the consult-start tip message in a chat list. newView inflates the row layout once and
 * caches its two text views in a holder stored as the view tag. bindView later reads that tag to
 * fill in the message text and the order number. Clicks are ignored and no summary text is given.
 */
package com.zenderix.xinghe.module.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenderix.xinghe.R;
import com.zenderix.xinghe.module.message.customize.ConsultStartTipMessage;
import com.zenderix.xinghe.view.PFMTextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.MessageTag;

/**
 * 消息模版界面
 */
@ProviderTag(
        messageContent = ConsultStartTipMessage.class)
@MessageTag(value = "consultion_start_tip", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ConsultStartTipMessageProvider extends IContainerItemProvider.MessageProvider<ConsultStartTipMessage> {


    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_consult_start_tip, null);

        // The holder saves repeated findViewById lookups when the framework rebinds a reused row
        // to another message.
        ViewHolder holder = new ViewHolder();
        holder.tvDesc = (PFMTextView) view.findViewById(R.id.tv_desc);
        holder.tvOrderNo = (TextView) view.findViewById(R.id.tv_order_no);
        view.setTag(holder);

        return view;
    }

    private static class ViewHolder {
        TextView tvOrderNo;

        PFMTextView tvDesc;

    }

    @Override
    public void onItemClick(View view, int position, ConsultStartTipMessage message, UIMessage uiMessage) {

    }

    @Override
    public void bindView(View view, int position, ConsultStartTipMessage message, UIMessage uiMessage) {
        // Assumes the view came from newView; a view without this holder tag cannot be bound here.
        final ViewHolder holder = (ViewHolder) view.getTag();
        holder.tvDesc.setText(message.getMsg());
        holder.tvOrderNo.setText("订单号：" + message.getOrderNo());
    }

    @Override
    public Spannable getContentSummary(ConsultStartTipMessage message) {
        return null;
    }
}
