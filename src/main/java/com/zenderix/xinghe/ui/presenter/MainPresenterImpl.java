package com.zenderix.xinghe.ui.presenter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.zenderix.xinghe.App;
import com.zenderix.xinghe.event.EventHelper;
import com.zenderix.xinghe.helper.RTMHelper;
import com.zenderix.xinghe.http.HttpCallbackCompat;
import com.zenderix.xinghe.http.HttpUtils;
import com.zenderix.xinghe.module.bean.AgoraTokenBean;
import com.zenderix.xinghe.module.bean.LatestVersionBean;
import com.zenderix.xinghe.module.message.bean.MessageBean;
import com.zenderix.xinghe.rx.AsyncCall;
import com.zenderix.xinghe.ui.contract.MainContract;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Main screen: the version check, the IM users' names and pictures, the unread IM count for the message tab, and the
 * RTM login of a session restored at start.
 */
public class MainPresenterImpl extends MainContract.Presenter {

    /**
     * Asks version/check for the latest version; a newer one than this app's goes to the view.
     */
    @Override
    public void checkUpdate(Context context) {
        String current;
        try {
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("version", current);
        HttpUtils.compat().getLatestVersion(params)
                .compose(new AsyncCall<>())
                .compose(bindOnDestroy())
                .subscribe(new HttpCallbackCompat<LatestVersionBean>() {
                    @Override
                    public void onSuccess(LatestVersionBean data, String msg) {
                        if (mView != null && data != null && isNewer(data.getClientVersion(), current)) {
                            mView.onRequireUpdate(data);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /** Compares dotted versions number by number, so "2.10" is newer than "2.9". */
    private static boolean isNewer(String latest, String current) {
        String[] latestParts = latest.split("\\."), currentParts = current.split("\\.");
        for (int i = 0; i < Math.max(latestParts.length, currentParts.length); i++) {
            int latestNumber = i < latestParts.length ? number(latestParts[i]) : 0, currentNumber = i < currentParts.length ? number(currentParts[i]) : 0;
            if (latestNumber != currentNumber) {
                return latestNumber > currentNumber;
            }
        }
        return false;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * The IM user id is the user's mark: user/user-by-mark gives the name and picture the chat shows.
     */
    @Override
    public void rongInfo(String userId) {
        if (!App.isLogin()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userMark", userId);
        HttpUtils.compat().getUserByMark(params, App.TOKEN)
                .compose(new AsyncCall<>())
                .compose(bindOnDestroy())
                .subscribe(new HttpCallbackCompat<MessageBean>() {
                    @Override
                    public void onSuccess(MessageBean data, String msg) {
                        if (mView != null && data != null) {
                            mView.loadUserInfo(data);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * 获取融云会话: the unread count of the signed-in user's private conversations, for the message tab's badge.
     */
    public void loadConversationList() {
        if (!App.isLogin()) {
            return;
        }
        // Posted after the screen has registered for events, as the IM answers arrive later.
        new Handler(Looper.getMainLooper()).post(() -> EventHelper.post("show_unread_message",
                RongIMClient.getInstance().getTotalUnreadCount(Conversation.ConversationType.PRIVATE)));
    }

    /**
     * 登录声网: a session restored at start logs in to RTM with a fresh token (user/refresh-agoratoken).
     */
    public void loginAgora() {
        if (!App.isLogin()) {
            return;
        }
        HttpUtils.compat().refreshAgoratoken(App.TOKEN)
                .compose(new AsyncCall<>())
                .compose(bindOnDestroy())
                .subscribe(new HttpCallbackCompat<AgoraTokenBean>() {
                    @Override
                    public void onSuccess(AgoraTokenBean data, String msg) {
                        if (mView != null && data != null && data.getAgoraRtmToken() != null && data.getAgoraUid() != null) {
                            RTMHelper.Companion.getHelper(mView.getContext()).login(data.getAgoraRtmToken(), data.getAgoraUid());
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }
}
