/*
 * Renders general tip messages as a card showing their msg and des text, and opens their URL in an
 * H5 container when tapped. newView inflates the same layout as the consult read-tip card and
 * stores a ViewHolder as the tag for bindView to reuse. A tap does nothing when the message has no
 * URL. Otherwise the offline package's app id and the URL are bundled and passed to MPNebula.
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
import com.zenderix.xinghe.module.message.customize.CommonMessage;
import com.zenderix.xinghe.utils.EmptyUtils;
import com.zenderix.xinghe.utils.FormatPackageUrlUtil;
import com.zenderix.xinghe.view.PFMTextView;
import com.mpaas.nebula.adapter.api.MPNebula;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.MessageTag;

@ProviderTag(messageContent = CommonMessage.class)
@MessageTag(value = "common_tip", flag = 3)
public class CommonMessageProvider extends IContainerItemProvider.MessageProvider<CommonMessage> {


    private static class ViewHolder {
        PFMTextView tvDesc;
        TextView tvOrderNo;
        TextView tvDetail;
    }

    private Context context;

    @Override
    public void bindView(View view, int position, CommonMessage message, UIMessage uiMessage) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        viewHolder.tvDesc.setText(message.getMsg());

        // The layout is shared with the read-tip card, so des fills its order-number view.
        // tvDetail is left as inflated.
        viewHolder.tvOrderNo.setText(message.getDes());

    }

    @Override
    public Spannable getContentSummary(CommonMessage commonMessage) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, CommonMessage message, UIMessage uiMessage) {
        // An empty or missing URL makes the card display-only.
        if (EmptyUtils.isEmpty(message.getUrl()))
            return;
        // The app id comes from the offline package info, read with the tapped view's context.
        JsonDataBean jsonDataBean = FormatPackageUrlUtil.getOffLinePkgInfo(view.getContext());
        Bundle bundle = new Bundle();
        bundle.putString("appId", jsonDataBean.getApp_id());
        bundle.putString("url", message.getUrl());
        // The URL is passed both as the start argument and inside the bundle.
        MPNebula.startUrl(message.getUrl(), bundle);
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_consult_read_tip, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tvDesc = view.findViewById(R.id.tv_desc);
        viewHolder.tvOrderNo = view.findViewById(R.id.tv_order_no);
        viewHolder.tvDetail = view.findViewById(R.id.tv_detail);
        view.setTag(viewHolder);

        return view;
    }
}
