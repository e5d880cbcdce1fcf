/*
 * Customises the Rong conversation screen. It sets a background colour, supplies its own message
 * list adapter, and applies a chat background image stored in user settings. It also forwards
 * input-bar events to optional listeners set by the host. onCreateView caches the extension bar
 * and the message ListView. The plugin and emoticon toggles later use both to scroll the list to
 * its end while the bar is collapsed, so those callbacks need onCreateView to have run first. Each
 * listener field may be null, and each forward checks it before calling, so the host may set them
 * in any order or not at all.
 */
package com.zenderix.xinghe.module.message.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.zenderix.xinghe.R;
import com.zenderix.xinghe.module.message.contacts.UserConfigCache;

import io.rong.imkit.RongExtension;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.adapter.MessageListAdapter;

import java.io.InputStream;

public class ConversationFragmentEx  extends ConversationFragment {

    private OnShowAnnounceListener onShowAnnounceListener;
    private OnSendToggleListener onSendToggleListener;
    private OnExtensionChangeListener onExtensionChangeListener;

    private ListView listView;
    private RongExtension rongExtension;

    MyMessageListAdapter myAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundColor(getResources().getColor(R.color.color_v2_f6f8fc));

        myAdapter = new MyMessageListAdapter(getContext());
        rongExtension = (RongExtension) view.findViewById(R.id.rc_extension);
        // Runs after every layout pass of the tree, so the host gets the bar's current height each
        // time it may have changed, including repeats of the same value.
        rongExtension.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (onExtensionChangeListener != null)
                    onExtensionChangeListener.onExtensionHeightChange(rongExtension.getHeight());
            }
        });

        // Looks up rc_list inside the rc_layout_msg_list container rather than across the whole
        // fragment view.
        listView = (ListView) findViewById(findViewById(view, R.id.rc_layout_msg_list), R.id.rc_list);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UserConfigCache userConfigCache = new UserConfigCache(getContext());
        // Only runs when a background URI is stored; the URI is opened through the content
        // resolver and the stream is closed by try-with-resources. Any failure, such as an
        // unreadable URI, is printed and the window keeps its existing background.
        if (!TextUtils.isEmpty(userConfigCache.getChatbgUri())) {
            try (InputStream in = getContext().getContentResolver().openInputStream(Uri.parse(userConfigCache.getChatbgUri()))) {
                getActivity().getWindow().getDecorView().setBackground(Drawable.createFromStream(in, null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The base fragment takes its list adapter from here, so message rows get the sent/read labels
     * from MyMessageListAdapter.
     */
    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        return new MyMessageListAdapter(context);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
    }


    @Override
    public void onWarningDialog(String msg) {
        // When the conversation URI's last path segment is "chatroom", the warning is dropped
        // without any dialog; every other conversation gets the base behaviour.
        if (getUri().getLastPathSegment().equals("chatroom")) {

        } else {
            super.onWarningDialog(msg);
        }
    }


    /**
     * Without a listener the announcement is not shown at all, since the base implementation is
     * never called. Only literal <p> and </p> tags are removed, so "<p>Hi</p>" becomes "Hi" while
     * any other markup stays.
     */
    @Override
    public void onShowAnnounceView(String content, String promptContent) {
        if (null == onShowAnnounceListener){
            return;
        }
        String text = content;
        if (null != onShowAnnounceListener) {
            if (text.contains("<p>")) {
                text = text.replace("<p>", "");
            }
            if (text.contains("</p>")) {
                text = text.replace("</p>", "");
            }
            onShowAnnounceListener.onShowAnnounceView(text, promptContent);
        }
    }


    /**
     * The base class handles the send first, and only then does the listener receive the same
     * text.
     */
    @Override
    public void onSendToggleClick(View v, String text) {
        super.onSendToggleClick(v, text);
        if (onSendToggleListener != null)
            onSendToggleListener.onSend(text);
    }


    /**
     * The base implementation is not called; the listener gets the event and the list is then
     * scrolled to its end.
     */
    @Override
    public void onPluginToggleClick(View v, ViewGroup extensionBoard) {
        if (onExtensionChangeListener != null)
            onExtensionChangeListener.onPluginToggleClick(v, extensionBoard);

        setMessageListLast();
    }

    @Override
    public void onExtensionExpanded(int h) {
        super.onExtensionExpanded(h);
        if (onExtensionChangeListener != null)
            onExtensionChangeListener.onExtensionExpanded(h);
    }

    @Override
    public void onExtensionCollapsed() {
        super.onExtensionCollapsed();
        if (onExtensionChangeListener != null)
            onExtensionChangeListener.onExtensionCollapsed();
    }

    /**
     * Does not call the base implementation either; the only effect is the scroll to the end of
     * the list.
     */
    @Override
    public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) {
        setMessageListLast();
    }

    @Override
    public boolean showMoreClickItem() {
        return true;
    }

    /**
     * Scrolls only if the extension board is not expanded at the moment of the call. The scroll is
     * posted to run 100 ms later, and it passes the item count, one past the last index, to aim at
     * the bottom row.
     */
    private void setMessageListLast() {
        if (!rongExtension.isExtensionExpanded()) {
            listView.postDelayed(new Runnable() {
                public void run() {
                    listView.requestFocusFromTouch();
                    listView.setSelection(listView.getCount());
                }
            }, 100);
            return;
        }
    }

    public void setOnShowAnnounceBarListener(OnShowAnnounceListener listener) {
        this.onShowAnnounceListener = listener;
    }

    public void setOnSendToggleListener(OnSendToggleListener listener) {
        this.onSendToggleListener = listener;
    }

    public void setOnExtensionChangeListener(OnExtensionChangeListener listener) {
        this.onExtensionChangeListener = listener;
    }

    /**
     * Returns the extension cached in onCreateView, so it is null before the view has been
     * created.
     */
    public RongExtension getRongExtension() {
        return this.rongExtension;
    }

    public interface OnShowAnnounceListener {
        void onShowAnnounceView(String content, String promptContent);
    }

    public interface OnSendToggleListener {
        void onSend(String text);
    }

    /**
     * onExtensionHeightChange comes from the global layout listener on every layout pass; the
     * other three mirror the fragment's own callbacks.
     */
    public interface OnExtensionChangeListener {
        void onPluginToggleClick(View v, ViewGroup extensionBoard);
        void onExtensionCollapsed();
        void onExtensionExpanded(int h);
        void onExtensionHeightChange(int height);
    }
}
