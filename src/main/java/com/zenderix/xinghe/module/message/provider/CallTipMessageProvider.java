/*
 * Renders call-record messages in the chat list. newView inflates the row and caches its icon,
 * text and bubble container in a ViewHolder stored as the view tag. bindView picks the bubble side
 * from the message direction and the video or voice icon from the type. It then shows either a
 * cancelled-call text or a formatted duration. No conversation summary or click action is
 * supplied.
 */
package com.zenderix.xinghe.module.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.xinghe.R;
import com.zenderix.xinghe.module.message.customize.CallTipMessage;
import com.zenderix.xinghe.utils.TimeUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = CallTipMessage.class)
@MessageTag(value = "call_tip", flag = 3)
public class CallTipMessageProvider extends IContainerItemProvider.MessageProvider<CallTipMessage> {


    private static class ViewHolder {
        ImageView imgType;
        TextView tvContent;
        LinearLayout llMessage;
    }


    @Override
    public void bindView(View v, int position, CallTipMessage content, UIMessage data) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            viewHolder.llMessage.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            viewHolder.llMessage.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }

        // Only the exact type "video" gets the video icon; every other value gets the voice icon.
        // The type must be non-null.
        int imageRes = content.getType().equals("video")?R.mipmap.ic_msg_video:R.mipmap.ic_msg_voice;

        viewHolder.imgType.setImageResource(imageRes);
        String format;
        // Zero or negative times count as a cancelled call. From 1 second up a duration is shown;
        // for example, 75 becomes 75000 ms before it is handed to TimeUtils.
        if (content.getTimes()<1) {
            format = "已取消通话";
        } else {
            format = "通话时长：" + formatDuration(content.getTimes());
        }

        viewHolder.tvContent.setText(format);

    }

    /**
     * Times are in seconds. Multiplying by 1000L does the arithmetic in long, so large second
     * counts become milliseconds without int overflow.
     */
    private String formatDuration(int sec) {
        return TimeUtils.format_Hours_Minute_Second(sec * 1000L);
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_call_tip, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.imgType = view.findViewById(R.id.img_type);
        // This text view id comes from the IM kit's resources, not the app's, so the layout must
        // declare that id.
        viewHolder.tvContent = view.findViewById(io.rong.imkit.R.id.tv_content);
        viewHolder.llMessage = view.findViewById(R.id.ll_message);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public Spannable getContentSummary(CallTipMessage data) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, CallTipMessage content, UIMessage message) {

    }
}
