package com.zenderix.xinghe.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenderix.xinghe.R;
import com.zenderix.xinghe.widget.toast.ToastManager;

/**
 * 微信分享：sends a message to a WeChat chat or to the moments. The share types are WeChat's scenes and follow
 * the order of ShareDialog's items (0 微信好友, 1 朋友圈).
 */
public class WeChatShareManager {
    public static final int WECHAT_SHARE_TYPE_TALK = SendMessageToWX.Req.WXSceneSession;
    public static final int WECHAT_SHARE_TYPE_FRIENDS = SendMessageToWX.Req.WXSceneTimeline;

    private static WeChatShareManager instance;
    private final String appId;
    private IWXAPI wxApi;

    private WeChatShareManager(Context context) {
        appId = context.getString(R.string.wechat_app_id);
    }

    public static synchronized WeChatShareManager getInstance(Context context) {
        if (instance == null) instance = new WeChatShareManager(context.getApplicationContext());
        return instance;
    }

    /**
     * Registers the app with WeChat; needed once before sharing.
     */
    public void initWechatShare(Context context) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
            wxApi.registerApp(appId);
        }
    }

    public WXMediaMessage getShareContentText(String text) {
        WXMediaMessage message = new WXMediaMessage(new WXTextObject(text));
        message.description = text;
        return message;
    }

    /**
     * @param shareType WECHAT_SHARE_TYPE_TALK or WECHAT_SHARE_TYPE_FRIENDS
     * @return whether WeChat took the message; without WeChat installed the user is told so
     */
    public boolean shareByWeChat(WXMediaMessage message, int shareType) {
        if (wxApi == null || !wxApi.isWXAppInstalled()) {
            ToastManager.getInstance().show(R.string.wechat_not_installed);
            return false;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = shareType;
        return wxApi.sendReq(req);
    }
}
