// Stand-in for RongCloud IMKit's MessageListAdapter: the rows of a conversation. Each row holds the sender's name
// (the portrait: a tap goes to onUserPortraitClick), the message as its registered provider shows it, and the
// sent status of a sent message.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one row per UIMessage. getView reuses a recycled row only when that row's holder wraps
 * the same provider as the message. Otherwise newView builds the name, content frame and status
 * views around the provider's own view. bindView then fills the row and routes taps first to
 * ConversationClickListener, then to the provider.
 */
public class MessageListAdapter extends BaseAdapter {

    public static class ViewHolder {
        public TextView nameView;
        public FrameLayout contentView;
        public TextView sentStatus;
        View providerView;
        IContainerItemProvider.MessageProvider provider;
    }

    private final Context context;
    private final List<UIMessage> messages = new ArrayList<>();
    private int maxMessageSelectedCount = 100;

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void setMessages(List<UIMessage> list) {
        messages.clear();
        messages.addAll(list);
        notifyDataSetChanged();
    }

    /** How many messages may be selected at once for forwarding or deleting. */
    public void setMaxMessageSelectedCount(int maxMessageSelectedCount) {
        // The value is only stored and nothing in this stub reads it, whereas IMKit caps the
        // multi-selection of messages at this count.
        this.maxMessageSelectedCount = maxMessageSelectedCount;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).getMessage().getMessageId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UIMessage data = messages.get(position);
        IContainerItemProvider.MessageProvider provider = providerOf(data.getContent());
        View v = convertView;
        // Rows of every provider come back as convertView, because BaseAdapter reports a single
        // view type here, so a row built for another provider is replaced rather than rebound.
        if (v == null || ((ViewHolder) v.getTag()).provider != provider) {
            v = newView(provider);
        }
        bindView(v, position, data);
        return v;
    }

    private View newView(IContainerItemProvider.MessageProvider provider) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(16, 8, 16, 8);
        ViewHolder holder = new ViewHolder();
        holder.provider = provider;
        holder.nameView = new TextView(context);
        holder.contentView = new FrameLayout(context);
        holder.sentStatus = new TextView(context);
        holder.providerView = provider.newView(context, holder.contentView);
        holder.contentView.addView(holder.providerView);
        row.addView(holder.nameView);
        row.addView(holder.contentView);
        row.addView(holder.sentStatus);
        row.setTag(holder);
        return row;
    }

    @SuppressWarnings("unchecked")
    protected void bindView(View v, int position, UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        Message message = data.getMessage();
        boolean sent = data.getMessageDirection() == Message.MessageDirection.SEND;
        ((LinearLayout) v).setGravity(sent ? Gravity.END : Gravity.START);
        UserInfo user = RongIM.getInstance().getUserInfo(message.getSenderUserId());
        holder.nameView.setText(user != null && user.getName() != null ? user.getName() : message.getSenderUserId());
        holder.nameView.setOnClickListener(view -> {
            RongIM.ConversationClickListener l = RongIM.getConversationClickListener();
            if (l != null) {
                l.onUserPortraitClick(context, message.getConversationType(), user, message.getTargetId());
            }
        });
        holder.nameView.setOnLongClickListener(view -> {
            RongIM.ConversationClickListener l = RongIM.getConversationClickListener();
            return l != null && l.onUserPortraitLongClick(context, message.getConversationType(), user, message.getTargetId());
        });
        holder.sentStatus.setVisibility(sent ? View.VISIBLE : View.GONE);
        holder.sentStatus.setText(data.getSentStatus() == Message.SentStatus.FAILED ? "发送失败"
                : data.getSentStatus() == Message.SentStatus.SENDING ? "发送中" : "");
        holder.provider.bindView(holder.providerView, position, data.getContent(), data);
        holder.contentView.setOnClickListener(view -> {
            RongIM.ConversationClickListener l = RongIM.getConversationClickListener();
            if (l == null || !l.onMessageClick(context, holder.providerView, message)) {
                holder.provider.onItemClick(holder.providerView, position, data.getContent(), data);
            }
        });
        holder.contentView.setOnLongClickListener(view -> {
            RongIM.ConversationClickListener l = RongIM.getConversationClickListener();
            return l != null && l.onMessageLongClick(context, holder.providerView, message);
        });
    }

    private static IContainerItemProvider.MessageProvider providerOf(MessageContent content) {
        IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(content.getClass());
        return provider != null ? provider : UNKNOWN;
    }

    /** Shows a message of a type that has no provider. */
    private static final IContainerItemProvider.MessageProvider<MessageContent> UNKNOWN =
            new IContainerItemProvider.MessageProvider<MessageContent>() {
                @Override
                public View newView(Context context, ViewGroup group) {
                    return new TextView(context);
                }

                @Override
                public void bindView(View v, int position, MessageContent content, UIMessage message) {
                    ((TextView) v).setText(getContentSummary(content));
                }

                @Override
                public Spannable getContentSummary(MessageContent data) {
                    return new SpannableString("[当前版本暂不支持查看此消息]");
                }

                @Override
                public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
                }
            };
}
