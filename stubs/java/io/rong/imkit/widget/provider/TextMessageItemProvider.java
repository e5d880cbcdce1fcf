// Stand-in for RongCloud IMKit's text message provider: the text in a row; a tap on a message holding a link
// goes to ConversationClickListener.onMessageLinkClick, else opens the link.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.TextMessage;

import java.util.regex.Matcher;

/**
 * Shows the text with no link spans; a tap anywhere on the row takes the first address that
 * Patterns.WEB_URL finds, while IMKit reacts only to taps on the link itself.
 */
@ProviderTag(messageContent = TextMessage.class)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView view = new TextView(context);
        view.setPadding(24, 16, 24, 16);
        return view;
    }

    @Override
    public void bindView(View v, int position, TextMessage content, UIMessage message) {
        ((TextView) v).setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(TextMessage data) {
        return new SpannableString(data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
        Matcher m = Patterns.WEB_URL.matcher(content.getContent());
        if (!m.find()) {
            return;
        }
        String link = m.group();
        RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
        if (listener == null || !listener.onMessageLinkClick(view.getContext(), link, message.getMessage())) {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }
}
