// Stand-in for RongCloud IMKit's ConversationFragment: shows the messages of the conversation named by its
// activity's data URI (rong://<package>/conversation/<type>?targetId=) through the registered providers, with
// the input bar below; keeps the list current while shown and marks the conversation read.
package io.rong.imkit.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConversationFragment extends Fragment {
    private final RongIMClient.StoreObserver observer = this::onStoreChanged;
    private RongExtension extension;
    private MessageListAdapter adapter;
    private Conversation.ConversationType conversationType;
    private String targetId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Uri uri = getUri();
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout messages = new FrameLayout(context);
        messages.setId(R.id.rc_layout_msg_list);
        ListView list = new ListView(context);
        list.setId(R.id.rc_list);
        list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        adapter = onResolveAdapter(context);
        list.setAdapter(adapter);
        messages.addView(list);
        extension = new RongExtension(context);
        extension.setId(R.id.rc_extension);
        extension.setConversation(this, conversationType, targetId);
        root.addView(messages, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(extension);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.addStoreObserver(observer);
        refresh();
    }

    @Override
    public void onPause() {
        RongIMClient.removeStoreObserver(observer);
        super.onPause();
    }

    private void onStoreChanged(Message message) {
        if (message == null || message.getConversationType() == conversationType
                && message.getTargetId().equals(targetId)) {
            refresh();
        }
    }

    private void refresh() {
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
        List<UIMessage> list = new ArrayList<>();
        for (Message m : RongIMClient.getInstance().getHistoryMessages(conversationType, targetId)) {
            list.add(new UIMessage(m));
        }
        adapter.setMessages(list);
    }

    /** The conversation's URI: the data of the activity's intent. */
    public Uri getUri() {
        return getActivity().getIntent().getData();
    }

    protected View findViewById(View view, int id) {
        return view.findViewById(id);
    }

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    /** A warning that ends the conversation screen once confirmed. */
    public void onWarningDialog(String msg) {
        new AlertDialog.Builder(getActivity()).setMessage(msg).setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, w) -> getActivity().finish()).show();
    }

    public void onShowAnnounceView(String content, String promptContent) {
    }

    /** The send button: sends the input's text. */
    public void onSendToggleClick(View v, String text) {
        RongIM.getInstance().sendMessage(conversationType, targetId, TextMessage.obtain(text));
    }

    public void onPluginToggleClick(View v, ViewGroup extensionBoard) {
    }

    public void onExtensionExpanded(int h) {
    }

    public void onExtensionCollapsed() {
    }

    public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) {
    }

    public boolean showMoreClickItem() {
        return false;
    }

    /** Back closes the plugin board first; false when there was nothing to close. */
    public boolean onBackPressed() {
        if (extension != null && extension.isExtensionExpanded()) {
            extension.collapseExtension();
            return true;
        }
        return false;
    }

    /**
     * Always false in this stub, while IMKit tells whether real-time location sharing is running.
     */
    public boolean isLocationSharing() {
        return false;
    }

    public void showQuitLocationSharingDialog(Activity activity) {
        // Finishes the activity at once in this stub, while IMKit first shows a dialog asking
        // whether to quit location sharing.
        activity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        extension.onActivityPluginResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        extension.onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
