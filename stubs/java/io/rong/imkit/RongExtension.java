// Stand-in for RongCloud IMKit's RongExtension: the conversation's input bar: quick phrases (a tap sends one),
// the text input with its send button, and the plugin board with the plugins of the registered extension
// modules. Plugins' activity results and permission answers come back to them through here.
package io.rong.imkit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class RongExtension extends LinearLayout {
    private final EditText input;
    private final LinearLayout phraseBar;
    private final LinearLayout pluginBoard;
    private final List<IPluginModule> plugins = new ArrayList<>();
    private ConversationFragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        phraseBar = new LinearLayout(context);
        phraseBar.setId(R.id.rc_phrase_list);
        LinearLayout bar = new LinearLayout(context);
        Button pluginToggle = new Button(context);
        pluginToggle.setId(R.id.rc_plugin_toggle);
        pluginToggle.setText("+");
        pluginToggle.setOnClickListener(this::togglePlugins);
        input = new EditText(context);
        Button send = new Button(context);
        send.setId(R.id.rc_send_toggle);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (input.isEnabled() && text.trim().length() > 0) {
                fragment.onSendToggleClick(v, text);
                input.setText("");
            }
        });
        bar.addView(pluginToggle);
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        pluginBoard = new LinearLayout(context);
        pluginBoard.setId(R.id.rc_plugin_layout);
        pluginBoard.setVisibility(GONE);
        addView(phraseBar);
        addView(bar);
        addView(pluginBoard);
    }

    /** Binds the bar to its conversation and shows the quick phrases added so far. */
    public void setConversation(ConversationFragment fragment, Conversation.ConversationType type, String targetId) {
        this.fragment = fragment;
        this.conversationType = type;
        this.targetId = targetId;
        phraseBar.removeAllViews();
        for (String phrase : RongExtensionManager.getInstance().getPhraseList()) {
            TextView item = new TextView(getContext());
            item.setText(phrase);
            item.setPadding(16, 8, 16, 8);
            item.setOnClickListener(v -> fragment.onSendToggleClick(v, phrase));
            phraseBar.addView(item);
        }
    }

    public EditText getInputEditText() {
        return input;
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public boolean isExtensionExpanded() {
        return pluginBoard.getVisibility() == VISIBLE;
    }

    public void collapseExtension() {
        pluginBoard.setVisibility(GONE);
        fragment.onExtensionCollapsed();
    }

    private void togglePlugins(View v) {
        fragment.onPluginToggleClick(v, pluginBoard);
        if (isExtensionExpanded()) {
            collapseExtension();
            return;
        }
        plugins.clear();
        pluginBoard.removeAllViews();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            plugins.addAll(module.getPluginModules(conversationType));
        }
        for (IPluginModule plugin : plugins) {
            TextView item = new TextView(getContext());
            item.setText(plugin.obtainTitle(getContext()));
            item.setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(getContext()), null, null);
            item.setOnClickListener(view -> plugin.onClick(fragment, this));
            pluginBoard.addView(item);
        }
        pluginBoard.setVisibility(VISIBLE);
        fragment.onExtensionExpanded(pluginBoard.getHeight());
    }

    /** Asks for permissions; the answer goes to the plugin if it is an IPluginRequestPermissionResultCallback. */
    public void requestPermissionForPluginResult(String[] permissions, int requestCode, IPluginModule plugin) {
        fragment.requestPermissions(permissions, pluginRequestCode(plugin, requestCode));
    }

    /** Starts an activity whose result goes to the plugin's onActivityResult. */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        fragment.startActivityForResult(intent, pluginRequestCode(plugin, requestCode));
    }

    /**
     * Request codes of 256 or more keep only their low byte in this stub, so their result comes
     * back under another code (300 returns as 44). IMKit's RongExtension throws
     * IllegalArgumentException for them instead.
     */
    private int pluginRequestCode(IPluginModule plugin, int requestCode) {
        return ((plugins.indexOf(plugin) + 1) << 8) + (requestCode & 0xff);
    }

    private IPluginModule pluginOf(int requestCode) {
        int index = (requestCode >> 8) - 1;
        return index >= 0 && index < plugins.size() ? plugins.get(index) : null;
    }

    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        IPluginModule plugin = pluginOf(requestCode);
        if (plugin != null) {
            plugin.onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    public boolean onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        IPluginModule plugin = pluginOf(requestCode);
        return plugin instanceof IPluginRequestPermissionResultCallback
                && ((IPluginRequestPermissionResultCallback) plugin).onRequestPermissionResult(fragment, this,
                requestCode & 0xff, permissions, grantResults);
    }

    public void showRequestPermissionFailedAlter(String content) {
        new AlertDialog.Builder(getContext()).setMessage(content).setPositiveButton(android.R.string.ok, null).show();
    }
}
