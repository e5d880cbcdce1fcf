package com.zenderix.xinghe.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zenderix.xinghe.base.Callback;

/**
 * 分享网页到微信 (ShareDialog's item: 0 微信好友, 1 朋友圈).
 */
public final class ShareUtils {
    private static final int THUMB_SIZE = 150;

    private ShareUtils() {
        throw new IllegalStateException();
    }

    /**
     * Shares the page with its title, description and (when imageUrl is given) a thumbnail of the image, which is
     * fetched off the main thread first. The callback, if any, hears whether WeChat took the message.
     */
    public static void share(Activity activity, String url, String title, String imageUrl, String desc,
                             Integer index, Callback<Boolean> callback) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        message.title = title;
        message.description = desc;
        int scene = index != null && index == 1
                ? WeChatShareManager.WECHAT_SHARE_TYPE_FRIENDS : WeChatShareManager.WECHAT_SHARE_TYPE_TALK;
        WeChatShareManager manager = WeChatShareManager.getInstance(activity);
        manager.initWechatShare(activity);
        new Thread("分享缩略图") {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(imageUrl)) {
                    try {
                        Bitmap thumb = Glide.with(activity.getApplicationContext()).asBitmap().load(imageUrl)
                                .submit(THUMB_SIZE, THUMB_SIZE).get();
                        message.setThumbImage(thumb);
                    } catch (Exception e) { // shared without a thumbnail
                        Log.e("ShareUtils", "thumbnail " + imageUrl, e);
                    }
                }
                activity.runOnUiThread(() -> {
                    boolean sent = manager.shareByWeChat(message, scene);
                    if (callback != null) callback.call(sent);
                });
            }
        }.start();
    }
}
