/*
 * Adds a delivery-state label to message rows on top of the base adapter's binding. After the base
 * bindView fills the row, the adapter reads the ViewHolder stored as the view's tag. It hides the
 * label for received messages. For outgoing messages it sets "sent" or "read" text and shows the
 * label unless the target id is "custom".
 */
package com.zenderix.xinghe.module.message.fragment;

import android.content.Context;
import android.view.View;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Message;

public class MyMessageListAdapter extends MessageListAdapter {

    public MyMessageListAdapter(Context context) {
        super(context);
    }


    @Override
    protected void bindView(View v, int position, UIMessage data) {
        super.bindView(v, position, data);

        if (data != null) {
            // Depends on the base class having stored its ViewHolder as the view tag; rows without
            // one are left exactly as the base drew them.
            ViewHolder holder = (ViewHolder) v.getTag();
            if (holder != null) {
                if (data.getMessageDirection().equals(Message.MessageDirection.RECEIVE)) {
                    holder.sentStatus.setVisibility(View.GONE);
                } else {
                    // Statuses other than SENT and READ leave the label's text unchanged, because
                    // only these two cases set it.
                    if (data.getSentStatus() == Message.SentStatus.SENT) {
                        holder.sentStatus.setText(com.zenderix.xinghe.R.string.im_msg_sent);
                    } else if (data.getSentStatus() == Message.SentStatus.READ) {
                        holder.sentStatus.setText(com.zenderix.xinghe.R.string.im_msg_read);
                    }

                    // For the target id "custom" the label is hidden even though its text may just
                    // have been set above.
                    if (data.getMessage().getTargetId().equals("custom"))
                        holder.sentStatus.setVisibility(View.GONE);
                    else
                        holder.sentStatus.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void setMaxMessageSelectedCount(int maxMessageSelectedCount) {
        super.setMaxMessageSelectedCount(maxMessageSelectedCount);
    }
}
