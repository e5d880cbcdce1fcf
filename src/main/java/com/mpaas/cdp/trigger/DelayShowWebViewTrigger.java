/*
 * Holds ad spaces whose web ad must wait for an H5 page to load, and decides from page events when
 * to release or drop each one. register appends an Info to the shared static notifyList.
 * postNotify feeds container page events to every live entry, and a local broadcast receiver,
 * registered once when the class loads, handles render-success notices from bundled H5 pages. An
 * entry matches by page token (broadcast only), by H5 appId or by exact URL. Once it has shown its
 * ad, failed or lost its activity, it is flagged discarded and removed on the next postNotify
 * pass.
 */
package com.mpaas.cdp.trigger;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Page;
import com.mpaas.cdp.impl.AdHelper;
import com.mpaas.cdp.impl.AdPendingViewManager;
import com.mpaas.cdp.impl.CdpAdvertisementServiceImpl;
import com.mpaas.cdp.structure.SpaceInfo;
import com.mpaas.cdp.util.AdLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * H5界面显示触发器
 *
 * H5加载完毕时检查已注册的信息, 然后显示或等待下一次通知
 */
public class DelayShowWebViewTrigger {
    /**
     * Entries stay here until a postNotify pass removes the discarded ones; the broadcast receiver
     * only skips them.
     */
    public static List<Info> notifyList = new ArrayList<>();

    static {
        // The receiver is registered once per class load, using the application context that
        // LauncherApplicationAgent provides at that moment.
        registerH5WaitBroadcast();
    }

    /**
     * 注册页面
     * @param pageToken 页面唯一标识
     */
    public static void register(Activity activity,
                                String loadUrl,
                                SpaceInfo spaceInfo,
                                boolean needsReadyShow,
                                String algSession,
                                boolean matchByAppId,
                                String appId,
                                String pageToken
                                ) {
        Info info = new Info();
        info.session = algSession;
        // A weak reference keeps the list from holding a closed activity alive; handlePageEvent
        // discards the entry once the reference is cleared or the activity is finishing.
        info.activityRef = new WeakReference<>(activity);
        info.url = loadUrl;
        info.spaceInfo = spaceInfo;
        info.needsReadyShow = needsReadyShow;
        info.matchByAppId = matchByAppId;
        info.appId = appId;
        info.pageToken = pageToken;
        notifyList.add(info);
    }

    public static void postNotify(String action, H5Page page, String url) {
        // Events without an action, page or URL are ignored entirely, so they also do no cleanup
        // of discarded entries.
        if (TextUtils.isEmpty(action) || page == null || TextUtils.isEmpty(url)) {
            return;
        }

        Iterator<Info> iterator = notifyList.iterator();
        while(iterator.hasNext()) {
            Info info = iterator.next();
            if (!info.discarded) {
                notify(info, action, page, url);
            } else {
                AdLog.d("DelayShowWebViewTrigger remove invaild info "
                        + info.spaceInfo.spaceCode + "session" + info.session);
                // Removal goes through the iterator so the list can shrink during the loop without
                // a ConcurrentModificationException.
                iterator.remove();
            }
        }
    }

    public static void notify(Info info, String action, H5Page page, String url) {
        if (info.matchByAppId) {
            if (page.getParams() == null) {
                return;
            }

            // The appId comes from the page's parameters; an empty or missing value never matches,
            // even when the registered appId is also empty.
            String h5AppId = page.getParams().getString("appId");
            if (!TextUtils.isEmpty(h5AppId) && h5AppId.equals(info.appId)) {
                handlePageEvent(info, action, url);
            }
        } else {
            // Without appId matching, the loaded URL must equal the registered one exactly,
            // including any query or fragment.
            if (!url.equals(info.url)) {
                return;
            }

            handlePageEvent(info, action, url);
        }
    }

    private static void handlePageEvent(Info info, String action, String url) {
        // A missing reference and a gone or finishing activity both discard the entry, since there
        // is nothing left to attach the ad to.
        if (info.activityRef == null) {
            AdLog.w("DelayShowWebViewTrigger checkShow:activity invaild");
            info.discarded = true;
            return;
        }

        Activity activity = info.activityRef.get();
        if (activity == null || activity.isFinishing()) {
            AdLog.w("DelayShowWebViewTrigger checkShow:activity invaild");
            info.discarded = true;
            return;
        }

        String spaceCode = info.spaceInfo.spaceCode;

        AdLog.d("DelayShowWebViewTrigger spaceCode:" + spaceCode + " action:" + action + " url:" + url);
        if ("h5PageFinished".equals(action)) {
            if (info.loadPageError) {
                AdLog.w("DelayShowWebViewTrigger H5_PAGE_FINISHED loadPageError=true,dont show view"
                        + spaceCode);
                info.discarded = true;
                return;
            }

            // With needsReadyShow, the first page-finished event only arms the entry and the
            // second shows the ad. For example, needsReadyShow=true gives finished #1 →
            // readyShown=true and finished #2 → showWebAd and discard, while needsReadyShow=false
            // shows the ad on finished #1.
            if (info.needsReadyShow && !info.readyShown) {
                info.readyShown = true;
                AdLog.d("H5_PAGE_FINISHED readyshow " + spaceCode);
            } else {
                showWebAd(info);
                info.discarded = true;
            }
        } else if ("h5PageError".equals(action)) {
            info.discarded = true;
            info.loadPageError = true;

            // The pending view is dropped from AdPendingViewManager whether or not it was shown. A
            // view already on screen is also taken off the activity through the advertisement
            // service, if that service instance exists.
            AdPendingViewManager.API.remove(spaceCode);

            if (info.webAdShown) {
                AdLog.d("DelayShowWebViewTrigger H5_PAGE_ERROR removeView " + spaceCode);
                if (CdpAdvertisementServiceImpl.getInstance() != null) {
                    CdpAdvertisementServiceImpl.getInstance().removeADbySpaceCode(activity, spaceCode);
                }
            }
        }
    }

    private static void showWebAd(Info info) {
        // The ad is released by handing the session to AdHelper.resumePending; webAdShown lets a
        // later page error know there is a view to remove.
        AdHelper.resumePending(info.session);
        AdLog.d("DelayShowWebViewTrigger showWebAd " + info.session);
        info.webAdShown = true;
    }

    /**
     * 监听使用bundle h5时的页面加载完成广播
     */
    private static void registerH5WaitBroadcast() {
        LocalBroadcastManager broadMgr = LocalBroadcastManager.getInstance(LauncherApplicationAgent
                .getInstance().getApplicationContext());
        if (broadMgr == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NEBULANOTIFY_CDPWebViewRenderSuccess");
        broadMgr.registerReceiver(new BroadcastReceiver() {

            @Override
            public final void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getExtras() == null) {
                    AdLog.w("H5_PAGE_FINISHED broadcast:no param");
                    return;
                }

                Iterator<Info> iterator = notifyList.iterator();
                while (iterator.hasNext()) {
                    Info info = iterator.next();
                    if (info.discarded) {
                        continue;
                    }

                    // A matching cdpPageToken shows the ad at once and discards the entry,
                    // skipping the ready step used by the appId and URL cases.
                    if (!TextUtils.isEmpty(intent.getExtras().getString("cdpPageToken"))
                            && intent.getExtras().getString("cdpPageToken").equals(
                            info.pageToken)) {
                        AdLog.d("H5_PAGE_FINISHED broadcast, pageToken:"
                                + info.pageToken);
                        showWebAd(info);
                        info.discarded = true;
                        continue;
                    } else if (info.matchByAppId) {
                        // The broadcast carries its id under the lower-case key appid, unlike the
                        // appId page parameter read in notify.
                        Object value = intent.getExtras().get("appid");
                        if (value == null || TextUtils.isEmpty((String)value)
                                || !((String)value).equals(info.appId)) {
                            AdLog.w("H5_PAGE_FINISHED broadcast:no h5appid");
                            continue;
                        }
                    } else {
                        Object value = intent.getExtras().get("url");
                        if (value == null || TextUtils.isEmpty((String)value)
                                || !((String)value).equals(info.url)) {
                            AdLog.w("H5_PAGE_FINISHED broadcast:no url");
                            continue;
                        }
                    }

                    // The broadcast path ignores needsReadyShow, so a matched entry needs two
                    // notifications in total. A page-finished event that already set readyShown in
                    // handlePageEvent counts as the first, so the next matching broadcast shows
                    // the ad.
                    if (!info.readyShown) {
                        info.readyShown = true;
                        AdLog.d("H5_PAGE_FINISHED broadcast readyshow "
                                + info.spaceInfo.spaceCode);
                    } else {
                        AdLog.d("H5_PAGE_FINISHED broadcast show "
                                + info.spaceInfo.spaceCode);
                        showWebAd(info);
                        info.discarded = true;
                    }
                }
            }

        }, intentFilter);

        AdLog.d("DelayShowWebViewTrigger registerH5WaitBroadcast");
    }

    private static class Info {
        WeakReference<Activity> activityRef;

        /** 广告空间 */
        SpaceInfo spaceInfo;

        /** 是否直接使用H5提供的appID判断 **/
        boolean matchByAppId;

        /** h5 url **/
        String url;

        /** h5 appid **/
        String appId;

        /** h5 pageToken **/
        String pageToken;

        /** 页面需要先触发一次H5_PAGE_FINISHED才展开显示 */
        boolean needsReadyShow;

        /** 是否已经使用H5_PAGE_FINISHED通知过 */
        boolean readyShown;

        /** 标识页面的错误状态 */
        boolean loadPageError;

        /** 显示了广告 */
        boolean webAdShown;

        /**
         * Session key passed to AdHelper.resumePending and written to the logs.
         */
        String session;

        /** 信息完成使命,可以被删除. */
        boolean discarded;
    }
}
