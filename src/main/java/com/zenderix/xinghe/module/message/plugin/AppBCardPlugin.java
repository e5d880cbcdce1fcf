/*
 * Extension-panel entry that sends a card through the HTTP layer rather than as an IM message. On
 * click it posts the current user's IM id and the conversation's target id to the server. Only
 * failures are surfaced, as a toast carrying the server message; success and completion do
 * nothing.
 */
package com.zenderix.xinghe.module.message.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.zenderix.xinghe.App;
import com.zenderix.xinghe.R;
import com.zenderix.xinghe.http.HttpCallbackCompat;
import com.zenderix.xinghe.http.HttpUtils;
import com.zenderix.xinghe.rx.AsyncCall;
import com.zenderix.xinghe.widget.toast.ToastManager;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

import java.util.HashMap;
import java.util.Map;

public class AppBCardPlugin implements IPluginModule {

    private static final String TAG = "BCardPlugin";
    /**
     * 对方id
     */
    private String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {

        return context.getResources().getDrawable(R.drawable.icon_message_extension_b_card);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.b_card);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // The target is re-read from the extension on each click, so the field holds the last
        // conversation this plugin was clicked in.
        targetId = extension.getTargetId();
        Map<String, Object> map = new HashMap<>();
        // The sender is the logged-in user's IM id from the global App user, and App.TOKEN
        // authenticates the request. Both must be set before any click, or building the request
        // fails or sends empty values.
        map.put("mentorinfo", App.user.getImUserId());
        map.put("receiverUserMark", targetId);

        HttpUtils.compat().sendBCard(map, App.TOKEN).compose(new AsyncCall<>()).subscribe(new HttpCallbackCompat<Object>() {
            @Override
            public void onFailure(Throwable e, String msg) {
                ToastManager.getInstance().show(msg);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(Object response, String msg) {
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
