/*
 * Application class that keeps process-wide session state (user, TOKEN, device and link values) in
 * static fields shared by every caller. onCreate stores the instance in app and runs Utils.init
 * and InitUtil.preInit with a first-install flag read from shared preferences. A session counts as
 * logged in only when TOKEN is non-empty and user is set; initToken copies the token from user,
 * registerUserPush binds the IM user id to cloud push on a background thread, and connectIM opens
 * the RongIM connection and watches its status. clearUserData ends the session by unbinding push,
 * deleting stored users, clearing both fields and disconnecting IM, and a kick-out, block or
 * bad-token status triggers it.
 */
package com.zenderix.xinghe;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alipay.mobile.nebula.util.StringUtils;
import com.zenderix.xinghe.db.DaoManager;
import com.zenderix.xinghe.db.entry.User;
import com.zenderix.xinghe.event.EventHelper;
import com.zenderix.xinghe.helper.RTMHelper;
import com.zenderix.xinghe.module.bean.CallInviteBean;
import com.zenderix.xinghe.module.bean.CanVoiceBean;
import com.zenderix.xinghe.module.message.CallExtensionModule;
import com.zenderix.xinghe.utils.EmptyUtils;
import com.zenderix.xinghe.utils.ForegroundObservable;
import com.zenderix.xinghe.utils.InitUtil;
import com.zenderix.xinghe.utils.NetworkObservable;
import com.zenderix.xinghe.utils.SharedPreferenceUtils;
import com.zenderix.xinghe.utils.Utils;
import com.zenderix.xinghe.widget.toast.ToastManager;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class App extends Application {
    static {
        // Set in a static initializer so the RxJava purge period is in place when the class loads,
        // ahead of onCreate.
        System.setProperty("rx2.purge-period-seconds", "60");
    }

    public static User user;
    public static String TOKEN = null;
    public static String JMLinkAPIEventType;
    public static String JMLinkAPISource;
    public static String JMLinkAPIUrl;
    public static void setJMLinkInfo(String url, String source, String eventType) {
        JMLinkAPIUrl = url;
        JMLinkAPISource = source;
        JMLinkAPIEventType = eventType;
    }
    public static App app;
    public static String deviceUUID = "";

    public static String HEAD_TOKEN = "";
    /**
     * Call after user is assigned; with no user TOKEN becomes null, which makes isLogin false.
     */
    public static void initToken() {
        TOKEN = user != null ? user.getToken() : null;
    }

    public static void registerUserPush() {
        // Returns at once without a session; the binding itself runs off the calling thread.
        if (!isLogin()) return;
        new Thread("绑定推送") {
            @Override
            public void run() {
                // The thread checks user again because clearUserData() may run before this thread
                // starts.
                if (user != null) {
                    try {
                        String uid=user.getImUserId();
                        // An empty IM user id skips binding, and the empty callbacks mean the bind
                        // result is ignored either way.
                        if (!StringUtils.isEmpty(uid)){
                            // 推送绑定账号
                            PushServiceFactory.getCloudPushService().bindAccount(uid ,new CommonCallback() {
                                @Override
                                public void onSuccess(String s) {
                                }

                                @Override
                                public void onFailed(String s, String s1) {

                                }
                            });
                        }
                    }catch (Exception e){
                        // Any failure from the push service is only printed, so the app carries on
                        // unbound.
                        e.printStackTrace();
                    }

                }
            }
        }.start();

    }

    /**
     * Ends the session: TOKEN and user are cleared, so isLogin() turns false and a later splash
     * restores nothing; the unbind thread checks the user that was signed in.
     */
    public static void clearUserData() {
        final User signedIn = user;
        new Thread("解绑推送") {
            @Override
            public void run() {
                if(signedIn!=null){
                      PushServiceFactory.getCloudPushService().unbindAccount(null);

                }
            }
        }.start();
        DaoManager.getInstance().getUserDao().deleteAll();
        TOKEN = null;
        user = null;
        disConnectIM();
    }

    public static boolean isLogin() {
        // Both parts are required: a user without a token, or a token with no user, counts as
        // logged out.
        return !EmptyUtils.isEmpty(TOKEN) && user != null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases the network and foreground observables; Android calls onTerminate only in
        // emulated processes, not on production devices.
        NetworkObservable.getInstance().recycle();
        ForegroundObservable.getInstance().recycle(this);
    }

    /**
     * Only the first CallExtensionModule found is removed before the new one is added; if
     * getExtensionModules returns null, nothing is removed or registered.
     */
    public static void registerCallExtensionModule(CanVoiceBean voiceBean, CallInviteBean callInfo) {

        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();

        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof CallExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
            }
            RongExtensionManager.getInstance().registerExtensionModule(new CallExtensionModule(voiceBean, callInfo));
        }
    }

    /**
     * Same lookup as registerCallExtensionModule, but no replacement is added, so the call module
     * is simply dropped.
     */
    public static void unregisterCallExtensionModule() {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();

        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof CallExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
            }
        }
    }


    private static final int IM_NOTIFY_ID = 2333;

    @Override
    public void onCreate() {
        super.onCreate();
        app =this;

        Utils.init(app);
        // The flag defaults to true while the key has never been written.
        boolean isFirst = SharedPreferenceUtils.getBoolean("first_install_protocol_5", true);
        InitUtil.INSTANCE.preInit(this, isFirst);
    }

    public static void connectIM(String token) {
        // The connect attempt starts before the status listener is set.
        handleConnectIM(token);

        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                String message = "";
                // Only these three statuses end the session; any other status leaves message empty
                // and is ignored.
                if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                    message = "当前用户在其他设备上登录，此设备被踢下线";
                } else if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED) {
                    message = "与服务器的连接已断开,用户被封禁";
                } else if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT) {
                    message = "token 无效，请尝试重新登录";
                }

                if (!message.equals("")) {
                    // Logs out of IM and clears the local session, then posts the reason text
                    // under the login_push_value event.
                    RongIM.getInstance().logout();
                    clearUserData();
                    EventHelper.post("login_push_value", message);
                }
            }
        });
    }

    private static void handleConnectIM(String token){
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String s) {
                //设置用户信息 (none once the session has ended)
                if (user != null) {
                    // A missing head image gives a null avatar Uri instead of parsing null.
                    Uri uri = user.getHeadImg() == null ? null : Uri.parse(user.getHeadImg());
                    RongIM.getInstance().setCurrentUserInfo(new UserInfo(s, user.getNickname(), uri));
                }
                //设置显示名字
                RongIM.getInstance().setMessageAttachedUserInfo(true);
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                // Only the numeric error code is shown as a toast; no retry follows.
                ToastManager.getInstance().show("" + errorCode.getValue());
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

            }
        });
    }

    public static void disConnectIM() {
        // Disconnects and logs out of RongIM, then logs out of the RTM helper obtained with app,
        // so onCreate must have set app first.
        RongIM.getInstance().disconnect();
        RongIM.getInstance().logout();

        RTMHelper.Companion.getHelper(app).logout();
    }

}
