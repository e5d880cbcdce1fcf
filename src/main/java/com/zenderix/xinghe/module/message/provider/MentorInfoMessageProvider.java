/*
 * Shows a mentor profile card in chat. newView inflates the card, caches its avatar, name, title
 * and price views in a tagged holder, and remembers the context. bindView fills those views from
 * the message and loads the avatar image through Glide. A tap shows a toast for users whose role
 * type is 1; for any other role it opens the mentor detail page from the offline web package,
 * keyed by the mentor id.
 */
package com.zenderix.xinghe.module.message.provider;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenderix.xinghe.App;
import com.zenderix.xinghe.R;
import com.zenderix.xinghe.module.bean.JsonDataBean;
import com.zenderix.xinghe.module.message.customize.MentorInfoMessage;
import com.zenderix.xinghe.utils.FormatPackageUrlUtil;
import com.zenderix.xinghe.utils.RoundedImageView;
import com.zenderix.xinghe.view.PFMTextView;
import com.zenderix.xinghe.widget.toast.ToastManager;
import com.bumptech.glide.Glide;
import com.mpaas.nebula.adapter.api.MPNebula;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.MessageTag;

/**
 * 老师信息卡片界面
 */
@ProviderTag(
        messageContent = MentorInfoMessage.class)
@MessageTag(value = "mentor_info", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class MentorInfoMessageProvider extends IContainerItemProvider.MessageProvider<MentorInfoMessage> {

    /**
     * Set on each newView call and read by onItemClick to look up the toast string, so a click is
     * expected only after at least one row has been created.
     */
    private Context context;

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_mentor_info, null);
        ViewHolder holder = new ViewHolder();

        holder.imgHeader = (RoundedImageView) view.findViewById(R.id.img_header);

        holder.tvName = (PFMTextView) view.findViewById(R.id.tv_name);

        holder.tvInfo = (TextView) view.findViewById(R.id.tv_info);

        holder.tvPrice = (TextView) view.findViewById(R.id.tv_price);

        view.setTag(holder);

        return view;
    }

    private static class ViewHolder {

        /**
         * 老师头像
         */
        RoundedImageView imgHeader;

        /**
         * 老师姓名
         */
        PFMTextView tvName;

        /**
         * 老师简介
         */
        TextView tvInfo;

        /**
         * 老师价格
         */
        TextView tvPrice;

    }

    @Override
    public void onItemClick(View view, int position, MentorInfoMessage message, UIMessage uiMessage) {
        // Role type 1 stops here with a message; every other role value goes on to the detail
        // page.
        if (App.user.getRoleType() == 1) {
            //普通用户不支持查看详情
            ToastManager.getInstance().show(context.getString(R.string.user_can_not_see));
        } else {
            // The page address is built from the offline package's virtual host plus a fixed path,
            // and the package's app id is passed along so the web container opens the page within
            // that package.
            JsonDataBean dataBean = FormatPackageUrlUtil.getOffLinePkgInfo(view.getContext());
            String url = dataBean.getVhost() + "/www/counselorDetail/index.html";
            Bundle bundle = new Bundle();
            bundle.putString("appId", dataBean.getApp_id());
            bundle.putString("url", url);
            bundle.putString("id", message.getMentorId());
            bundle.putString("transparentTitle", "auto");
            MPNebula.startUrl(url, bundle);
        }
    }

    @Override
    public void bindView(View view, int position, MentorInfoMessage message, UIMessage uiMessage) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        // Loading into the same image view cancels any earlier request for it, so a reused row
        // does not later receive the previous mentor's avatar.
        Glide.with(view).load(message.getHeadImg()).into(holder.imgHeader);
        holder.tvName.setText(message.getNickname());
        holder.tvInfo.setText(message.getMentorTitle());
        // For a price of 99 the label reads "¥99起"; the value is concatenated as is, with no
        // number formatting.
        holder.tvPrice.setText("¥" + message.getPrice() + "起");
    }

    @Override
    public Spannable getContentSummary(MentorInfoMessage message) {
        return null;
    }
}
