/*
 * Shows an order card in chat and keeps its pay-status label current. bindView fills the fixed
 * order fields and resets the label to the waiting-for-payment text. getOrderInfo then asks the
 * server for the live status and, when the answer arrives, overwrites the label only if the holder
 * still belongs to the same message. The holder's message field is the shared state that ties each
 * request to the row it was started for. A tap opens one of two order detail pages from the
 * offline web package, chosen by the user's role type.
 */
package com.zenderix.xinghe.module.message.provider;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.xinghe.App;
import com.zenderix.xinghe.R;
import com.zenderix.xinghe.http.HttpCallbackCompat;
import com.zenderix.xinghe.http.HttpUtils;
import com.zenderix.xinghe.module.bean.JsonDataBean;
import com.zenderix.xinghe.module.message.bean.OrderStatusBean;
import com.zenderix.xinghe.module.message.customize.OrderMessage;
import com.zenderix.xinghe.rx.AsyncCall;
import com.zenderix.xinghe.utils.FormatPackageUrlUtil;
import com.zenderix.xinghe.view.tui.TUITextView;
import com.zenderix.xinghe.widget.toast.ToastManager;
import com.mpaas.nebula.adapter.api.MPNebula;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.MessageTag;

import java.util.HashMap;
import java.util.Map;

@ProviderTag(
        messageContent = OrderMessage.class)
@MessageTag(value = "order_info", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class OrderMessageProvider extends IContainerItemProvider.MessageProvider<OrderMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_order, null);

        ViewHolder holder = new ViewHolder();

        holder.tvPayStatus = (TUITextView) view.findViewById(R.id.tv_pay_status);

        holder.tvConsultMentor = (TextView) view.findViewById(R.id.tv_consult_mentor);

        holder.tvConsultType = (TextView) view.findViewById(R.id.tv_consult_type);

        holder.tvConsultTime = (TextView) view.findViewById(R.id.tv_consult_time);

        holder.tvConsultOrderNumber = (TextView) view.findViewById(R.id.tv_consult_order_number);

        holder.tvConsultPrice = (TextView) view.findViewById(R.id.tv_consult_price);

        holder.tvDetail = (TextView) view.findViewById(R.id.tv_detail);

        holder.llMoneyContainer = (LinearLayout) view.findViewById(R.id.ll_money_container);

        view.setTag(holder);

        return view;
    }

    private static class ViewHolder {
        /**
         * 支付状态
         */
        TUITextView tvPayStatus;

        /**
         * 咨询老师
         */
        TextView tvConsultMentor;

        /**
         * 咨询方式
         */
        TextView tvConsultType;
        /**
         * 咨询时间
         */
        TextView tvConsultTime;
        /**
         * 订单编号
         */
        TextView tvConsultOrderNumber;
        /**
         * 订单价格
         */
        TextView tvConsultPrice;

        /**
         * 点击详情
         */
        TextView tvDetail;

        LinearLayout llMoneyContainer;

        /**
         * Last message bound to this row. It is set in getOrderInfo and compared by identity in
         * the response callback, so answers meant for a message the row no longer shows are
         * dropped.
         */
        OrderMessage message;
    }

    @Override
    public void bindView(View view, int position, OrderMessage message, UIMessage uiMessage) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        holder.tvConsultMentor.setText(message.getMentorName());
        holder.tvConsultType.setText(message.getConsultationWay());
        holder.tvConsultTime.setText(message.getDate());
        holder.tvConsultOrderNumber.setText(message.getOrderNo());

        // A null amount hides the whole money row; any non-null value, including zero, keeps it
        // shown.
        holder.llMoneyContainer.setVisibility(message.getMoney() != null ? View.VISIBLE : View.GONE);
        holder.tvConsultPrice.setText("¥" + message.getMoney());
        // The default text and unselected state are set on every bind, so a reused row does not
        // keep the previous order's status while the request is in flight.
        holder.tvPayStatus.setText("待支付");
        holder.tvPayStatus.setSelected(false);

        // Each bind starts a new network request, so scrolling the same row back into view fetches
        // the status again.
        getOrderInfo(holder, message);
    }


    /**
     * Fetches the current pay status for the order and writes it into the given holder when the
     * response arrives, if the holder still shows this order message.
     */
    private void getOrderInfo(final ViewHolder holder, OrderMessage orderMessage) {
        // Must be set before the request starts so that the callback compares against the message
        // bound at this moment.
        holder.message = orderMessage;
        Map<String, Object> params = new HashMap<>();
        params.put("order", orderMessage.getOrderNo());

        HttpUtils.compat().getOrderStatus(params, App.TOKEN)
                .compose(new AsyncCall<>())
                .subscribe(new HttpCallbackCompat<OrderStatusBean>() {
                    @Override
                    public void onSuccess(OrderStatusBean orderStatusBean, String msg) {
                        if (holder.message != orderMessage) { // the row shows another message by now
                            return;
                        }
                        holder.tvPayStatus.setText(orderStatusBean.getDesc());
                        // The label is selected for every code except WAIT_PAY, which keeps the
                        // same unselected state that bindView set as the default.
                        if (orderStatusBean.getCode().equals("WAIT_PAY")) {
                            holder.tvPayStatus.setSelected(false);
                        } else {
                            holder.tvPayStatus.setSelected(true);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure(Throwable t, String msg) {
                        // A failure only shows the error message as a toast; the label keeps its
                        // default waiting-for-payment text.
                        ToastManager.getInstance().show(msg);
                    }
                });
    }

    @Override
    public void onItemClick(View view, int position, OrderMessage message, UIMessage uiMessage) {
        JsonDataBean dataBean = FormatPackageUrlUtil.getOffLinePkgInfo(view.getContext());

        // Role type 1 opens the zorderDetail page with pull-to-refresh enabled; every other role
        // opens orderDetail with a title background colour instead. Both pass the order id under
        // the key id, not the order number shown on the card.
        if (App.user.getRoleType() == 1) {
            String url = dataBean.getVhost() + "/www/zorderDetail/index.html";
            Bundle bundle = new Bundle();
            bundle.putString("appId", dataBean.getApp_id());
            bundle.putString("url", url);
            bundle.putString("id", message.getOrderId());
            bundle.putString("transparentTitle", "auto");
            bundle.putBoolean("pullRefresh", true);
            MPNebula.startUrl(url, bundle);

        } else {
            String url = dataBean.getVhost() + "/www/orderDetail/index.html";
            Bundle bundle = new Bundle();
            bundle.putString("appId", dataBean.getApp_id());
            bundle.putString("url", url);
            bundle.putString("id", message.getOrderId());
            bundle.putString("transparentTitle", "auto");
            //背景色
            bundle.putInt("transparentColor", 0x2b313d);
            MPNebula.startUrl(url, bundle);
        }
    }

    @Override
    public Spannable getContentSummary(OrderMessage message) {
        return null;
    }
}
