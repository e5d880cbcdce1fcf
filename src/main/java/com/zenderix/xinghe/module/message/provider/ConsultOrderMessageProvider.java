/*
 * Renders consult-order cards and fills in their live status from the server. bindView sets the
 * title, duration and category from the message, then getOrderInfo looks the order id up in
 * statusMap. A cached status is bound at once; otherwise a request is sent, and its result is
 * cached and bound. Rows are recycled, so the holder remembers the message it was last bound to,
 * and a late reply updates the row only if it still holds that same message. A tap opens the order
 * detail page in the H5 container with the order id.
 */
package com.zenderix.xinghe.module.message.provider;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.service.H5Service;
import com.zenderix.xinghe.App;
import com.zenderix.xinghe.R;
import com.zenderix.xinghe.http.HttpCallbackCompat;
import com.zenderix.xinghe.http.HttpUtils;
import com.zenderix.xinghe.module.message.bean.ConsultOrderStatusBean;
import com.zenderix.xinghe.module.message.customize.ConsultOrderMessage;
import com.zenderix.xinghe.rx.AsyncCall;
import com.zenderix.xinghe.view.tui.TUITextView;
import com.zenderix.xinghe.widget.toast.ToastManager;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.MessageTag;

import java.util.HashMap;
import java.util.Map;

@ProviderTag(messageContent = ConsultOrderMessage.class)
@MessageTag(value = "talent_order_info", flag = 3)
public class ConsultOrderMessageProvider extends IContainerItemProvider.MessageProvider<ConsultOrderMessage> {
    /**
     * Maps each order id to its last fetched status and lasts as long as the provider, so
     * scrolling back binds without a new request. Entries are never refreshed or removed here.
     */
    private Map<String, ConsultOrderStatusBean> statusMap = new ArrayMap<>();


    private static class ViewHolder {
        TextView tvTitle;
        TextView tvConsultTime;
        TextView tvConsultDuration;
        TextView tvConsultCategory;

        TUITextView tvPayStatus;
        TextView tvDetail;

        /**
         * The message this row was last bound to. A status reply compares against it by identity.
         */
        ConsultOrderMessage message;
    }

    @Override
    public void bindView(View view, int position, ConsultOrderMessage message, UIMessage uiMessage) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.tvTitle.setText(message.getTitle());
        viewHolder.tvConsultDuration.setText(message.getTimelengthStr());
        viewHolder.tvConsultCategory.setText(message.getTypeStr());
        // Time and pay status come from the status lookup, so on a cache miss they show their
        // previous values until the reply arrives.
        getOrderInfo(viewHolder, message);


    }

    private void getOrderInfo(ViewHolder holder, ConsultOrderMessage message) {
        // Set before any lookup, so that a reply for an earlier message can tell the row has moved
        // on.
        holder.message = message;
        ConsultOrderStatusBean bean=statusMap.get(message.getOrderId());
        if (bean!=null){
            bindStatus(holder,bean);
        }else{
            // On a cache miss, each bind of an uncached order sends a request. Rebinding before a
            // reply arrives therefore sends another one.
            Map<String, Object> map = new HashMap<>();
            map.put("orderId", message.getOrderId());
            HttpUtils.compat().getConsultOrderStatus(map, App.TOKEN).compose(new AsyncCall<>()).subscribe(new HttpCallbackCompat<ConsultOrderStatusBean>() {
                @Override
                public void onSuccess(ConsultOrderStatusBean response, String msg) {
                    // The result is cached even if the row now shows another message, so the next
                    // bind of this order can use it.
                    statusMap.put(message.getOrderId(), response);
                    if (holder.message == message) { // the row may show another message by now
                        bindStatus(holder, response);
                    }
                }

                @Override
                public void onFailure(Throwable e, String msg) {
                    // Nothing is cached on failure, so the next bind of this order asks again.
                    ToastManager.getInstance().show(msg);
                }

                @Override
                public void onFinish() {
                }
            });
        }
    }


    /**
     * Only the code "WAIT_PAY" leaves the status view unselected; any other code selects it. The
     * code must be non-null.
     */
    private void bindStatus(ViewHolder holder, ConsultOrderStatusBean bean) {
        holder.tvConsultTime.setText(bean.getDate());
        holder.tvPayStatus.setText(bean.getDesc());
        if (bean.getCode().equals("WAIT_PAY")) {
            holder.tvPayStatus.setSelected(false);
        } else {
            holder.tvPayStatus.setSelected(true);
        }
    }

    @Override
    public Spannable getContentSummary(ConsultOrderMessage consultOrderMessage) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, ConsultOrderMessage message, UIMessage uiMessage) {
        // The detail page is opened through the container's H5Service with a fixed app id and page
        // plus this order's id. The option menu is turned off.
        H5Bundle bundle = new H5Bundle();

        Bundle extParams = new Bundle();
        extParams.putString("appId", "20210601");
        extParams.putString("url", "https://20210601.chatapp.example/www/qzxOrderDetail/index.html");
        extParams.putString("orderid", message.getOrderId());
        extParams.putBoolean("showOptionMenu", false);

        bundle.setParams(extParams);

        H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
        // The view's context is cast to Activity, so the list must be hosted with an activity
        // context.
        h5Service.startPageFromActivity((Activity) view.getContext(), bundle);
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_consult_order, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tvConsultTime = view.findViewById(R.id.tv_consult_time);
        viewHolder.tvDetail = view.findViewById(R.id.tv_detail);
        viewHolder.tvConsultDuration = view.findViewById(R.id.tv_consult_duration);
        viewHolder.tvConsultCategory = view.findViewById(R.id.tv_consult_cat);
        viewHolder.tvPayStatus = view.findViewById(R.id.tv_pay_status);
        viewHolder.tvTitle = view.findViewById(R.id.tv_title);
        view.setTag(viewHolder);

        return view;
    }


}
