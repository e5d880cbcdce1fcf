/*
 * Static helpers for the space/ad pipeline: they convert a SpaceInfo to and from its stored
 * SpaceInfoTable form, filter a space's objects, preload or check cached media, run click actions,
 * and tune views for touch area, accessibility and the lowest visible content. filterSpaceInfo
 * filters in a fixed order: fatigue behaviors, then time window, crontab and behavior counts, then
 * priority sort, count limit and the negative-priority tail, then text-image templates. Most
 * filters and loaders change spaceInfo.spaceObjectList in place or replace it. The "com.mpaas.cdp"
 * preferences group holds the init flag and the last update time. A per-user preferences file
 * records time-sensitive objects that have already been shown. The singleton instance exists only
 * to hold the download service that the media methods delegate to.
 */
package com.mpaas.cdp.biz.misc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alipay.android.phone.mobilesdk.storage.sp.APSharedPreferences;
import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager;
import com.alipay.mobile.common.utils.MD5Util;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.cdp.CdpAdvertisementService;
import com.mpaas.cdp.CdpConstant;
import com.mpaas.cdp.CdpContentEum;
import com.mpaas.cdp.api.IMCdpDownFileApi;
import com.mpaas.cdp.api.MCdpApi;
import com.mpaas.cdp.biz.db.bean.SpaceInfoTable;
import com.mpaas.cdp.biz.inter.IDownloadServiceCreator;
import com.mpaas.cdp.biz.transport.AdExecutorService;
import com.mpaas.cdp.structure.SpaceInfo;
import com.mpaas.cdp.structure.SpaceObjectBehavior;
import com.mpaas.cdp.structure.SpaceObjectInfo;
import com.mpaas.cdp.structure.SpaceRuleInfo;
import com.mpaas.cdp.util.AccessibilityUtil;
import com.mpaas.cdp.util.AdLog;
import com.mpaas.cdp.util.DevicePerformUtil;
import com.mpaas.cdp.util.McdpSharedPrefUtils;
import com.mpaas.cdp.util.NetUtil;
import com.mpaas.cdp.util.TimeUtil;
import com.mpaas.mobile.beehive.lottie.CDPLottiePlayer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AdMisc {

    /**
     * 默认的多媒体业务名
     */
    public static final String MULTIMEDIA_PRELOAD_BIZ = "Promotion";

    /**
     * Built once, when the singleton is constructed; every image cache, query and download call in
     * this class goes through this object.
     */
    private IMCdpDownFileApi mIDownloadService = IDownloadServiceCreator.create();

    /**
     * Action of the local broadcast sent by onClickNotifyBroadcast; receivers must register for it
     * with LocalBroadcastManager to get the spaceCode, adId and ext extras.
     */
    public static final String CLOSE_NOTIFY_VIEW_ACTION =
            "com.eg.android.AlipayGphone.action.CDP_CLICK_NOTIFY_VIEW_ACTION";


    private AdMisc() {}

    private static volatile AdMisc sInstance = null;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the second null check inside the lock stops two racing threads from each
     * creating one.
     */
    public static AdMisc getInstance() {
        if (sInstance == null) {
            synchronized (AdMisc.class) {
                if (sInstance == null) {
                    sInstance = new AdMisc();
                }
            }
        }
        return sInstance;
    }

    public IMCdpDownFileApi getDownloadService() {
        return mIDownloadService;
    }

    public static void excuteAction(String actionUrl) {
    }

    /**
     * Asks the download service's in-memory map for a local file path; queryCacheFile fills this
     * map on a cache hit.
     */
    public static String getImageLocalPathCache(String extImageUrl) {
        return getInstance().getDownloadService().getImageLocalPathCache(extImageUrl);
    }

    public static void putImageLocalPathCache(String url, String path) {
        getInstance().getDownloadService().putImageLocalPathCache(url, path);
    }

    /**
     * Copies the scalar columns one to one, then parses the three JSON text columns separately. A
     * bad JSON value only leaves its own field at the default and is logged; the other fields are
     * still filled. A null table gives null.
     */
    public static SpaceInfo convert(SpaceInfoTable spaceInfoTable) {
        if (spaceInfoTable == null) {
            return null;
        }

        AdLog.d("AdMisc.convert spaceInfoTable -> spaceInfo called " + spaceInfoTable);

        SpaceInfo spaceInfo = new SpaceInfo();
        spaceInfo.appId = spaceInfoTable.appId;
        spaceInfo.reqRpcTime = spaceInfoTable.reqRpcTime;
        spaceInfo.rotationTime = spaceInfoTable.rotationTime;
        spaceInfo.height = spaceInfoTable.height;
        spaceInfo.location = spaceInfoTable.location;
        spaceInfo.spaceCode = spaceInfoTable.spaceCode;
        spaceInfo.modifyTime = spaceInfoTable.modifyTime;
        spaceInfo.displayMaxCount = spaceInfoTable.displayMaxCount;
        spaceInfo.close = spaceInfoTable.close;
        spaceInfo.androidViewId = spaceInfoTable.viewId;
        spaceInfo.h5ViewId = spaceInfoTable.h5ViewId;
        spaceInfo.multiStyle = spaceInfoTable.multiStyle;

        try {
            spaceInfo.spaceObjectList = JSON.parseArray(spaceInfoTable.spaceObjectList, SpaceObjectInfo.class);
        } catch (Exception e) {
            AdLog.e(e);
        }

        try {
            spaceInfo.localRuleList = JSON.parseArray(spaceInfoTable.localRuleList, SpaceRuleInfo.class);
        } catch (Exception e) {
            AdLog.e(e);
        }

        try {
            spaceInfo.extInfo = JSON.parseObject(spaceInfoTable.extInfo,
                    new TypeReference<Map<String, String>>() {});
        } catch (Exception e) {
            AdLog.e(e);
        }
        return spaceInfo;
    }

    /**
     * Reverse of the table-to-info convert: it copies the scalars and serializes the object list,
     * rule list and ext map to JSON text. Each serialization is guarded on its own, so one failure
     * does not stop the rest.
     */
    public static SpaceInfoTable convert(SpaceInfo spaceInfo) {
        if (spaceInfo == null) {
            return null;
        }
        AdLog.d("AdMisc.convert spaceInfo -> spaceInfoTable called" + spaceInfo);
        SpaceInfoTable spaceInfoTable = new SpaceInfoTable();
        spaceInfoTable.appId = spaceInfo.appId;
        spaceInfoTable.rotationTime = spaceInfo.rotationTime;
        spaceInfoTable.reqRpcTime = spaceInfo.reqRpcTime;
        spaceInfoTable.height = spaceInfo.height;
        spaceInfoTable.location = spaceInfo.location;
        spaceInfoTable.spaceCode = spaceInfo.spaceCode;
        spaceInfoTable.modifyTime = spaceInfo.modifyTime;
        spaceInfoTable.displayMaxCount = spaceInfo.displayMaxCount;
        spaceInfoTable.close = spaceInfo.close;
        spaceInfoTable.viewId = spaceInfo.androidViewId;
        spaceInfoTable.h5ViewId = spaceInfo.h5ViewId;
        spaceInfoTable.multiStyle = spaceInfo.multiStyle;

        try {
            spaceInfoTable.spaceObjectList = JSON.toJSONString(spaceInfo.spaceObjectList);
        } catch (Exception e) {
            AdLog.e(e);
        }

        try {
            spaceInfoTable.localRuleList = JSON.toJSONString(spaceInfo.localRuleList);
        } catch (Exception e) {
            AdLog.e(e);
        }

        try {
            spaceInfoTable.extInfo = JSON.toJSONString(spaceInfo.extInfo);
        } catch (Exception e) {
            AdLog.e(e);
        }

        return spaceInfoTable;
    }

    /**
     * desc: 对adList进行优先级排序
     * 按从高到低优先级的顺序排列
     */
    private static void SortSpaceObjectByPriority(SpaceInfo spaceInfo) {
        // Sorts in descending priority by subtracting o1 from o2; for example priorities 5, -1, 10
        // become 10, 5, -1. Collections.sort is stable, so objects with equal priority keep their
        // previous relative order.
        if (spaceInfo != null && spaceInfo.spaceObjectList != null) {
            Collections.sort(spaceInfo.spaceObjectList, new Comparator<SpaceObjectInfo>() {
                public int compare(SpaceObjectInfo o1, SpaceObjectInfo o2) {
                    return o2.priority - o1.priority;
                }
            });
        }
    }

    /**
     * 根据SpaceInfo.displayMaxCount的值来过滤adlist中元素
     */
    private static void filterSpaceObjectByMaxCount(SpaceInfo spaceInfo) {
        if (spaceInfo == null || spaceInfo.spaceObjectList == null) {
            return;
        }

        // A displayMaxCount of zero or below means no limit, because the trimming loop below only
        // runs when maxCount is positive.
        int maxCount = spaceInfo.displayMaxCount;
        // Banner and announcement styles always show a single object, whatever displayMaxCount
        // says.
        if (TextUtils.equals(spaceInfo.multiStyle, CdpConstant.MULTI_STYLE_BANNER)
                || TextUtils.equals(spaceInfo.multiStyle, CdpConstant.MULTI_STYLE_ANNOUNCEMENT)) {
            maxCount = 1;
        }
        List<SpaceObjectInfo> spaceObjectList = spaceInfo.spaceObjectList;
        if (maxCount > 0) {
            // Trims from the tail. Since filterSpaceInfo sorts first, the tail holds the lowest
            // priorities. Example: displayMaxCount 2 with priorities 10, 5, 3, 1 leaves 10, 5.
            while (spaceObjectList.size() > maxCount) {
                SpaceObjectInfo spaceObjectInfo = spaceObjectList.remove(spaceObjectList.size() - 1);
                AdLog.w("checkPriority filter low adid:" + spaceObjectInfo.objectId);
            }
        }
    }

    /**
     * 移除列表末尾优先级为负的对象，至少保留一个
     */
    private static void filterDefaultSpaceObject(SpaceInfo spaceInfo) {
        if (spaceInfo == null || spaceInfo.spaceObjectList == null) {
            return;
        }
        // Nothing to trim when there are zero or one objects, since at least one must stay.
        if (spaceInfo.spaceObjectList.size() <= 1) {
            return;
        }
        List<SpaceObjectInfo> spaceObjectList = spaceInfo.spaceObjectList;
        // Relies on the list already being sorted by descending priority, so every negative
        // priority sits at the end. Example: 3, -1, -2 becomes 3, and -1, -2 becomes -1, because
        // the loop stops at size one.
        while (spaceObjectList.size() > 1) {
            SpaceObjectInfo spaceObjectInfo = spaceObjectList.get(spaceObjectList.size() - 1);
            if (spaceObjectInfo.priority >= 0) {
                break;
            } else {
                AdLog.w("checkPriority filter negative adid:" + spaceObjectInfo.objectId);
                spaceObjectList.remove(spaceObjectList.size() - 1);
            }
        }
    }

    /**
     * 对文字模版进行检查
     */
    public static void checkTextImageTemplate(SpaceInfo spaceInfo) {
        if (spaceInfo == null || spaceInfo.spaceObjectList == null) {
            return;
        }

        List<SpaceObjectInfo> spaceObjectList = spaceInfo.spaceObjectList;
        if (spaceObjectList != null) {
            // Uses the iterator so invalid entries can be removed during the walk without a
            // ConcurrentModificationException. Null entries are skipped and left in the list.
            Iterator<SpaceObjectInfo> iterator = spaceObjectList.iterator();
            while (iterator.hasNext()) {
                SpaceObjectInfo o = iterator.next();
                if (o == null) {
                    continue;
                }
                // A text-image template object is dropped when its layoutTextElements ext value
                // cannot be resolved (resolve returns null); objects of any other template are
                // kept.
                if (TemplateHelper.isTextImageTemplate(o)
                        && TemplateHelper.resolve(o.bizExtInfo.get("layoutTextElements")) == null) {
                    iterator.remove();
                    AdLog.w("remove invalid textImageTemplate " + o.objectId);
                }
            }
        }
    }

    public static int executeAction(SpaceInfo spaceInfo, SpaceObjectInfo spaceObjectInfo, String action) {
        int result = -1;

        // 如果用户实现了交互接口
        CdpAdvertisementService service =(CdpAdvertisementService)LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(
                CdpAdvertisementService.class.getName());
        if (service != null && service.getActionExecutor() != null &&
                service.getActionExecutor().interceptAction(spaceInfo, spaceObjectInfo, action)) {

            return service.getActionExecutor().executeAction(spaceInfo, spaceObjectInfo, action);
        }

        // Returns -1 for a null or empty action when no executor intercepted it.
        if (StringUtils.isEmpty(action)) {
            return result;
        }

        try {
            // Any action starting with "http" is opened as a URL by starting a fixed app id
            // through the framework, with the toolbar hidden and the title bar shown. Other
            // actions go to ActionExecutorUtils, and its return value is passed back.
            if (action.startsWith("http")) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("showToolBar", false);
                bundle.putBoolean("showTitleBar", true);
                bundle.putString("url", action);
                LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                        .startApp("", "20000067", bundle);
            } else {
                return ActionExecutorUtils.executeAction(spaceObjectInfo, action);
            }

        } catch (Exception e) {
            // A failure while starting the app is logged only, so this path still returns 1 below.
            AdLog.w(e);
        }

        // Reached only on the http path, whether or not the launch threw.
        return 1;
    }


    /**
     * Enlarges the tap area by half the shortfall on each side. The target sizes are used as
     * given, in the same units as the hit rectangle; nothing here converts them. Example: hit
     * height 30 and heightdp 48 give a margin of 9, so the top moves up 9 and the bottom down 9.
     * Only a parent that is a View gets the delegate. A parent holds one delegate, so a later call
     * for a sibling replaces this one.
     */
    public static void adjustTouchDelegate(final View view, float heightdp, float widthdp) {
        Rect hitRect = new Rect();
        view.getHitRect(hitRect);
        if (hitRect.height() < heightdp) {
            int verticalMargin = (int) ((heightdp - hitRect.height()) / 2);
            hitRect.top -= verticalMargin;
            hitRect.bottom += verticalMargin;
        }
        if (hitRect.width() < widthdp) {
            int horizontalMargin = (int) ((widthdp - hitRect.width()) / 2);
            hitRect.left -= horizontalMargin;
            hitRect.right += horizontalMargin;
        }
        TouchDelegate delegate = new TouchDelegate(hitRect, view);
        if (View.class.isInstance(view.getParent())) {
            ((View) view.getParent()).setTouchDelegate(delegate);
        }
    }

    /**
     * 对返回的SpaceInfo内容过滤
     * 且对SpaceObjectInfo按从高到低优先级排序，
     * 过滤掉不符合约束的item，如超过maxCount的广告等
     */
    public static SpaceInfo filterSpaceInfo(SpaceInfo spaceInfo) {
        // Null or empty input is returned unchanged, without running any filter.
        if (spaceInfo == null || spaceInfo.spaceObjectList == null || spaceInfo.spaceObjectList.isEmpty()) {
            return spaceInfo;
        }

        // The order matters. Fatigue filtering and getSOIWinner drop objects first. Sorting must
        // come before the count limit and the negative-priority trim, because both remove from the
        // tail. getSOIWinner may return null once the list is empty, and every later step accepts
        // a null list.
        checkSpaceBehaviors(spaceInfo);
        checkSpaceObjectInfoBehaviors(spaceInfo);

        spaceInfo.spaceObjectList = getSOIWinner(spaceInfo, spaceInfo.spaceObjectList);

        SortSpaceObjectByPriority(spaceInfo);
        filterSpaceObjectByMaxCount(spaceInfo);
        filterDefaultSpaceObject(spaceInfo);

        checkTextImageTemplate(spaceInfo);

        return spaceInfo;
    }

    private static void checkSpaceBehaviors(SpaceInfo spaceInfo) {
    }

    /**
     * Builds a new list of objects whose stored behaviors pass isBehaviorPassed. The space's list
     * is replaced only if at least one object failed; otherwise it stays the same list instance.
     */
    private static void checkSpaceObjectInfoBehaviors(SpaceInfo spaceInfo) {
        if (spaceInfo == null) {
            return;
        }

        if (spaceInfo.spaceObjectList == null) {
            return;
        }

        boolean isFiterObject = false;

        String spaceCodeCurrent = spaceInfo.spaceCode;
        List<SpaceObjectInfo> newSpaceObjectList = new ArrayList<SpaceObjectInfo>();
        for (SpaceObjectInfo spaceObjectInfo : spaceInfo.spaceObjectList) {
            // Behavior records come from BehaviorRuleMgr, keyed by space code and object, not from
            // the behaviors carried on the object itself.
            List<SpaceObjectBehavior> behaviorList = SpaceObjectBehavior.formArrays(
                    BehaviorRuleMgr.getInstance().queryBehavior(spaceInfo.spaceCode, spaceObjectInfo));

            if (isBehaviorPassed(spaceObjectInfo.objectId, behaviorList)) {
                newSpaceObjectList.add(spaceObjectInfo);
            } else {
                isFiterObject = true;
            }
        }

        if (isFiterObject) {
            // Reports once per call that this space had fatigue-filtered objects, before the
            // ignore rule adds any of them back.
            MdapUtil.reportFilterFatigue(spaceCodeCurrent);

            // 配置了忽略疲劳度规则的对象不受过滤影响
            for (SpaceObjectInfo spaceObjectInfo : spaceInfo.spaceObjectList) {
                if (spaceObjectInfo != null && spaceObjectInfo.bizExtInfo != null && TextUtils.equals
                        (spaceObjectInfo.bizExtInfo.get("IGNORE_FATIGUE_RULE"), "true")
                        && !newSpaceObjectList.contains(spaceObjectInfo)) {
                    newSpaceObjectList.add(spaceObjectInfo);
                }
            }

            AdLog.d(spaceCodeCurrent + "checkSpaceGroupFatigue origin object list: " +
                    spaceInfo.spaceObjectList + ", new object List: " + newSpaceObjectList.toString());

            spaceInfo.spaceObjectList = newSpaceObjectList;
        }
    }

    /**
     * A null behavior list passes. The loop stops at the first rule that fails. The count rules
     * fail once showTimes <= hadShowedTimes. For example, showTimes 3 with hadShowedTimes 3 fails,
     * while hadShowedTimes 2 passes. The period rules fail only when the last behavior update also
     * falls in the current month, week or day.
     */
    private static boolean isBehaviorPassed(String objectId, List<SpaceObjectBehavior> behaviorList) {
        if (behaviorList == null) {
            return true;
        }
        boolean isCheckPass = true;

        for (SpaceObjectBehavior behavior : behaviorList) {
            if (behavior == null) {
                continue;
            }
            // 用户跳过或关闭之后不再展示
            if (("CLOSE_AFTER_JUMP".equals(behavior.behavior)
                    || CdpConstant.BEHAVIOR_CLOSE_AFTER_SHUT.equals(behavior.behavior)) && behavior.closedByUser) {
                isCheckPass = false;
                break;
            }
            // 多天多次的展示频次
            if ((CdpConstant.BEHAVIOR_CLOSE_AFTER_TIMES.equals(behavior.behavior)
                    || CdpConstant.BEHAVIOR_CLOSE_AFTER_CLICK.equals(behavior.behavior)
                    || CdpConstant.BEHAVIOR_CLOSE_AFTER_CLOSE.equals(behavior.behavior)
                    || "CLOSE_MULTIDAYS_TIMES".equals(behavior.behavior)
                    || "CLOSE_MULTIDAYS_CLICK".equals(behavior.behavior)
                    || "CLOSE_MULTIDAYS_CLOSE".equals(behavior.behavior))
                    && behavior.showTimes <= behavior.hadShowedTimes) {
                isCheckPass = false;
                break;
            }
            // 每月的展示频次
            if (("CLOSE_EVERYMONTH_TIMES".equals(behavior.behavior)
                    || "CLOSE_EVERYMONTH_CLICK".equals(behavior.behavior))
                    && behavior.showTimes <= behavior.hadShowedTimes
                    && isThisMonth(behavior.behaviorUpdateTime)) {
                isCheckPass = false;
                break;
            }
            // 每周的展示频次
            if (("CLOSE_EVERYWEEK_TIMES".equals(behavior.behavior)
                    || "CLOSE_EVERYWEEK_CLICK".equals(behavior.behavior))
                    && behavior.showTimes <= behavior.hadShowedTimes
                    && isThisWeek(behavior.behaviorUpdateTime)) {
                isCheckPass = false;
                break;
            }
            // 每天的展示频次
            if ((CdpConstant.BEHAVIOR_CLOSE_EVERYDAY_TIMES.equals(behavior.behavior)
                    || CdpConstant.BEHAVIOR_CLOSE_EVERYDAY_CLICK.equals(behavior.behavior)
                    || CdpConstant.BEHAVIOR_CLOSE_EVERYDAY_CLOSE.equals(behavior.behavior))
                    && behavior.showTimes <= behavior.hadShowedTimes
                    && isToday(behavior.behaviorUpdateTime)) {
                isCheckPass = false;
                break;
            }
        }
        AdLog.d(objectId + "isSpaceFatigueRulePassed(): " + isCheckPass);
        return isCheckPass;
    }

    /**
     * Returns a new list of objects that pass the version, time-window, crontab and behavior
     * checks. A null or empty input gives null instead of an empty list. Null entries are skipped.
     * An object with no behaviors is added at once, without any of the other checks.
     */
    public static List<SpaceObjectInfo> getSOIWinner(SpaceInfo spaceInfo, List<SpaceObjectInfo> soiList) {
        if (soiList == null ||
                soiList.isEmpty()) {
            return null;
        }

        List<SpaceObjectInfo> soiListWinner = new ArrayList<SpaceObjectInfo>();
        for (SpaceObjectInfo spaceObjectInfo : soiList) {
            if (spaceObjectInfo == null) {
                continue;
            }
            if (spaceObjectInfo.behaviors == null || spaceObjectInfo.behaviors.isEmpty()) {
                soiListWinner.add(spaceObjectInfo);
                continue;
            }

            // 此处检查当前版本是否小于最小版本
            if (!SpaceLocalRuleHelper.versionRuleCheck(spaceObjectInfo)) {
                continue;
            }

            // 时间敏感检查
            long curTime;
            // Time-sensitive objects are checked against server time, so changing the device clock
            // cannot open their window early.
            if (spaceObjectInfo.timeSensitive) {
                // 开启了时间敏感检查,采用ntp时间检查
                curTime = TimeUtil.getServerTime();
                String userId = MCdpApi.API.api().getEnvApi().userId();
                // Both here and at the save below, the preferences file name is built the same way
                // from the user id, so a key saved after one showing is found on later calls for
                // the same user.
                String suffix = !TextUtils.isEmpty(userId) ? "_" + userId : "";
                APSharedPreferences sp = SharedPreferencesManager.getInstance(
                        MCdpApi.API.api().getApplicationContext(), "cdp_time_sensitive_showed_ad_" + suffix);
                // The key joins the object id and the window start, so the same object with a new
                // gmtStart counts as not yet shown.
                String key = spaceObjectInfo.objectId + "_" + spaceObjectInfo.gmtStart;
                // With no server time yet and no earlier showing, curTime stays at zero or below.
                // The space code is queued for a later pass once the time updates. Meanwhile a
                // zero-or-negative time lies before any positive gmtStart, so the window check
                // below drops the object.
                if (curTime <= 0) {
                    AdLog.w("getServerTime failed,");
                    if (!sp.contains(key)) {
                        // 还没获得ntp时间，等待时间更新后再处理该广告位
                        TimeHelper.getInstance().addPendingSpaceCode(spaceInfo.spaceCode);
                        AdLog.d("add to SERVER_TIME_UPDATED recever," + spaceInfo.spaceCode);
                    } else {
                        // 已展示过的敏感广告，直接用系统时间做检查
                        AdLog.d("find in cdp_time_sensitive_showed_ad,use local time");
                        // An object already shown once in this window may be checked against the
                        // local clock when server time is not available.
                        curTime = TimeUtil.currentTimeMillis();
                    }
                }

            } else {
                curTime = TimeUtil.currentTimeMillis();
            }

            // The window is enforced only when both bounds are non-zero, and both ends are
            // inclusive. Example: gmtStart 1000, gmtEnd 2000 and curTime 2000 pass, while curTime
            // 2001 fails.
            if (spaceObjectInfo.gmtStart != 0 && spaceObjectInfo.gmtEnd != 0) {
                if (!(spaceObjectInfo.gmtStart <= curTime && spaceObjectInfo.gmtEnd >= curTime)) {
                    AdLog.w("checkValidTime failed,adid:" + spaceObjectInfo.objectId + " curTime:" + curTime +
                            " gmtStart:" + spaceObjectInfo.gmtStart + " gmtEnd:" + spaceObjectInfo.gmtEnd);
                    continue;
                } else {
                    AdLog.d("checkValidTime passed,adid:" + spaceObjectInfo.objectId + " curTime:" + curTime +
                            " gmtStart:" + spaceObjectInfo.gmtStart + " gmtEnd:" + spaceObjectInfo.gmtEnd);

                    // Records the first time a time-sensitive object passes its window, so the
                    // local-clock fallback above can be used for it later.
                    if (spaceObjectInfo.timeSensitive) {
                        // 记录敏感广告展示，避免本次展示后修改系统时间展示
                        APSharedPreferences sp = SharedPreferencesManager.getInstance(MCdpApi.API
                                .api().getApplicationContext(), "cdp_time_sensitive_showed_ad_"
                                + (TextUtils.isEmpty(MCdpApi.API.api().getEnvApi().userId()) ? ""
                                : "_" + MCdpApi.API.api().getEnvApi().userId()));
                        String key = spaceObjectInfo.objectId + "_" + spaceObjectInfo.gmtStart;
                        if (!sp.contains(key)) {
                            sp.putBoolean(key, true);
                            sp.apply();
                            AdLog.d("cdp_time_sensitive_showed_ad saved " + key);
                        }
                    }
                }
            }

            // Crontab rules are matched against the same curTime chosen above, server or local.
            if (spaceObjectInfo.crontabList != null && spaceObjectInfo.crontabList.size() > 0) {
                if (!AdFrequencyCheckHelper.isMatched(spaceObjectInfo.crontabList, curTime)) {
                    AdLog.w("checkFrequency failed,adid:" + spaceObjectInfo.objectId + " curTime:" + curTime +
                            " crontabList:" + spaceObjectInfo.crontabList);
                    continue;
                } else {
                    AdLog.d("checkFrequency passed,adid:" + spaceObjectInfo.objectId + " curTime:" + curTime +
                            " crontabList:" + spaceObjectInfo.crontabList);
                }
            }

            // 检查疲劳度次数
            boolean checkPass = true;
            // 查找是否存在alway行为
            for (SpaceObjectBehavior behavior : spaceObjectInfo.behaviors) {
                // 有永远展示行为，跳过疲劳度检查
                if (CdpConstant.BEHAVIOR_ALWAYS.equalsIgnoreCase(behavior.behavior)) {
                    checkPass = true;
                    break;
                }
                // 如果有一个疲劳度检查点没通过则打标
                else if (CdpConstant.BEHAVIOR_CLOSE_AFTER_MOMENT.equalsIgnoreCase(behavior.behavior)) {
                    // 不做检查
                } else if (CdpConstant.BEHAVIOR_CLOSE_AFTER_CLICK.equalsIgnoreCase(behavior.behavior)
                        || CdpConstant.BEHAVIOR_CLOSE_AFTER_TIMES.equalsIgnoreCase(behavior.behavior)
                        || CdpConstant.BEHAVIOR_CLOSE_AFTER_CLOSE.equalsIgnoreCase(behavior.behavior)) {
                    if (behavior.showTimes <= behavior.hadShowedTimes) {
                        checkPass = false;
                    }
                } else if ("CLOSE_AFTER_JUMP".equalsIgnoreCase(behavior.behavior)) {
                    if (true == behavior.jumpedByUser) {
                        checkPass = false;
                    }
                } else if (CdpConstant.BEHAVIOR_CLOSE_AFTER_SHUT.equalsIgnoreCase(behavior.behavior)) {
                    if (true == behavior.closedByUser) {
                        checkPass = false;
                    }
                }
                // 每天的展示频次
                else if (CdpConstant.BEHAVIOR_CLOSE_EVERYDAY_CLICK.equalsIgnoreCase(behavior.behavior)
                        || CdpConstant.BEHAVIOR_CLOSE_EVERYDAY_TIMES.equalsIgnoreCase(behavior.behavior)
                        || CdpConstant.BEHAVIOR_CLOSE_EVERYDAY_CLOSE.equalsIgnoreCase(behavior.behavior)) {
                    // Daily limits apply only while the last behavior update is today; a new day
                    // clears them without resetting the counters.
                    if (behavior.showTimes <= behavior.hadShowedTimes && isToday(behavior.behaviorUpdateTime)) {
                        checkPass = false;
                    }
                } else {
                    AdLog.e("checkBehavior behavior not illeagle:" + behavior.behavior);
                }
            }
            if (true == checkPass) {
                soiListWinner.add(spaceObjectInfo);
            } else {
                AdLog.w("checkBehavior filter adid:" + spaceObjectInfo.objectId);
            }
        }

        return soiListWinner;
    }

    /**
     * Formats both times as year-month-day in the default time zone and compares the strings.
     * Example: an update at 23:59 and a check at 00:01 the next day give different strings, so the
     * result is false.
     */
    public static boolean isToday(long updateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String last = sdf.format(updateTime);
        String current = sdf.format(TimeUtil.currentTimeMillis());
        if (last.equals(current)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isThisWeek(long updateTime) {
        long current = TimeUtil.currentTimeMillis();

        // 如果时间跨度超过1周
        if (Math.abs(current - updateTime) / 1000 / 60 / 60 / 24 > 7) {
            return false;
        }
        // 周一起始
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTimeInMillis(updateTime);
        int last = calendar.get(Calendar.WEEK_OF_YEAR);
        calendar.setTimeInMillis(current);
        int curr = calendar.get(Calendar.WEEK_OF_YEAR);
        return last == curr;
    }

    /**
     * Compares year and month strings in the default time zone, so any update earlier in the
     * current calendar month matches.
     */
    public static boolean isThisMonth(long updateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        String last = sdf.format(updateTime);
        String current = sdf.format(TimeUtil.currentTimeMillis());
        if (last.equals(current)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * With no logged-in user, the current user is taken to be the last stored one, so the user
     * match holds and only the stored flag decides. A different logged-in user makes the result
     * false whatever the flag says.
     */
    public static boolean isInitialed() {
        String lastLoginUser = SharedPreferencesManager.getInstance(
                LauncherApplicationAgent.getInstance().getApplicationContext(), "com.mpaas.cdp").getString(
                "AdLastLoginUser", "");

        String currentLoggedUser = MCdpApi.API.api().getEnvApi().userId();
        if (StringUtils.isEmpty(currentLoggedUser)) {
            currentLoggedUser = lastLoginUser;
        }
        boolean flag = McdpSharedPrefUtils.getBoolean("AdInitialed", false);
        AdLog.d("isInitialed =" + flag);
        return lastLoginUser.equals(currentLoggedUser) && flag;
    }

    public static void setInitialed(boolean initialed) {
        APSharedPreferences prefs =
                SharedPreferencesManager.getInstance(MCdpApi.API.api().getApplicationContext(), "com.mpaas.cdp");
        prefs.putBoolean("AdInitialed", initialed);
        prefs.commit();
    }

    /**
     * Refresh interval in seconds, five minutes.
     */
    private static final int UPDATE_TIME_LIMIT = 5 * 60;

    /**
     * Compares seconds, so setUpdateTime must be given a value in seconds. With no stored value
     * the time defaults to 0 and the elapsed time is huge, so the first call returns true.
     * Example: stored 1000 and now 1301 give 301 > 300, so it returns true.
     */
    public static boolean isNeedUpdate() {
        long curTime = System.currentTimeMillis() / 1000;
        long updateTime = getUpdateTime();
        long elapsed = curTime - updateTime;
        if (elapsed > UPDATE_TIME_LIMIT) {
            return true;
        }
        return false;
    }

    public static void setUpdateTime(long updateTime) {
        APSharedPreferences prefs = SharedPreferencesManager.getInstance(
                LauncherApplicationAgent.getInstance().getApplicationContext(), "com.mpaas.cdp");
        prefs.putLong("mcdp_update_time", updateTime);
        prefs.commit();
    }

    public static long getUpdateTime() {
        APSharedPreferences prefs = SharedPreferencesManager.getInstance(
                LauncherApplicationAgent.getInstance().getApplicationContext(), "com.mpaas.cdp");
        return prefs.getLong("mcdp_update_time", 0);
    }

    /**
     * Shared static state for the view walk. getLastVisibleBottom resets bottom and sets
     * screenBottom before calling findLastView, so calling findLastView directly uses whatever
     * values are left from the previous walk.
     */
    private static int bottom;
    private static int screenBottom;

    private static int getLocationInWindowTop(View v) {
        int[] location = new int[2];
        v.getLocationInWindow(location);
        return location[1]; // view在窗口中的顶部y坐标
    }

    /**
     * Returns the view's bottom edge in window coordinates. A view whose bottom lands exactly on
     * the visible frame's bottom returns 0, so a container that fills the screen does not count as
     * content.
     */
    private static int getValidVisibleBottom(View view) {
        AdLog.d(String.valueOf(view));
        int bottomView = getLocationInWindowTop(view) + view.getHeight();
        AdLog.w("bottom:" + bottomView + " screenBottom:" + screenBottom);
        // 如果此层布局是不可见的。过滤此view
        if (bottomView == screenBottom) {
            return 0;
        }
        return bottomView;
    }

    /**
     * Walks down to the lowest visible view and returns its bottom relative to the top of the
     * visible frame. When nothing counted, the result falls back to the frame bottom. Example:
     * frame top 60 and bottom 1500 give 1440.
     */
    public static int getLastVisibleBottom(Activity activity) {
        bottom = 0;
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        Rect outRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        screenBottom = outRect.bottom;
        View view = findLastView(rootView);
        if (bottom == 0) {
            bottom = screenBottom;
        }
        int result = bottom - outRect.top;
        AdLog.d(
                view + " bottom :" + bottom + " location[1]:" + bottom + " outRect.top" + outRect.top);
        return result;
    }

    /**
     * 找到最后可见的view， 一般现在的页面 底部view为按钮啥的
     */
    public static View findLastView(View currentView) {
        // At each level, it follows only the last child with a non-zero height and updates bottom
        // with the largest valid bottom seen. The recursion ends at a leaf view, at a group with
        // no children, or at a group whose children all have zero height.
        if (currentView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) currentView;
            final int childCount = viewGroup.getChildCount();
            // 如果此层布局没有子布局 结束递归返回
            if (childCount == 0) {
                bottom = Math.max(bottom, getValidVisibleBottom(currentView));
                return currentView;
            }

            int lastIndex = childCount - 1;
            VIEW_ID:
            for (; lastIndex >= 0; lastIndex--) {
                View child = viewGroup.getChildAt(lastIndex);
                if (child.getHeight() != 0) { // 找到可见的view跳出循环
                    break VIEW_ID;
                }
            }
            // 去除全消失的view，结束递归返回
            if (-1 == lastIndex) {
                bottom = Math.max(bottom, getValidVisibleBottom(currentView));
                return currentView;
            }
            View lastChild = viewGroup.getChildAt(lastIndex);
            bottom = Math.max(bottom, getValidVisibleBottom(lastChild));
            return findLastView(lastChild);
        } else {
            // 当前view不为布局，结束递归
            bottom = Math.max(bottom, getValidVisibleBottom(currentView));
            return currentView;
        }
    }

    /**
     * 广播关闭view
     */
    public static void onClickNotifyBroadcast(Activity activity, String spaceCode, String adId, Map<String,
            String> bizExtInfo) {
        // Sends the space code and ad id, then copies every ext entry in as a string extra. An ext
        // key named spaceCode or adId replaces the value put before it. The broadcast is local to
        // this app process.
        Intent closIntent = new Intent(CLOSE_NOTIFY_VIEW_ACTION);
        closIntent.putExtra("spaceCode", spaceCode);
        closIntent.putExtra("adId", adId);
        if (bizExtInfo != null) {
            Iterator<Map.Entry<String, String>> it = bizExtInfo.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> e = it.next();
                closIntent.putExtra(e.getKey(), e.getValue());
            }
        }
        LocalBroadcastManager.getInstance(activity).sendBroadcast(closIntent);

        AdLog.d("onClickNotifyBroadcast :" + closIntent);
    }

    /**
     * 广告位的资源预加载
     * 会进行图片下载，加载失败且无内置图的广告会被移除
     */
    public static void loadAdRes(SpaceInfo spaceInfo) {
        if (spaceInfo == null || spaceInfo.spaceObjectList == null || spaceInfo.spaceObjectList.isEmpty()) {
            return;
        }

        Iterator<SpaceObjectInfo> iterator = spaceInfo.spaceObjectList.iterator();
        while (iterator.hasNext()) {
            SpaceObjectInfo spaceObjectInfo = iterator.next();
            if (spaceObjectInfo == null) {
                continue;
            }

            // The business name tags every download for this object, whether it comes from the ext
            // ImageBusinessKey or the default.
            String bizName = getMultimediaBiz(spaceObjectInfo);

            if (spaceObjectInfo.bizExtInfo != null && spaceObjectInfo.bizExtInfo.get("extraImageUrl") != null) {
                // extraImageUrl holds comma-separated URLs. The first one that fails stops the
                // loop. A failure here skips the content-type checks for that object.
                String[] extraImageUrlList = spaceObjectInfo.bizExtInfo.get("extraImageUrl").split(",");
                boolean preloadSuc = true;
                // 预加载资源
                for (String url : extraImageUrlList) {
                    if (TextUtils.isEmpty(loadMeidaSync(url, bizName))) {
                        AdLog.w("loadMeidaSync fail,url:" + url);
                        preloadSuc = false;
                        break;
                    }
                }
                if (!preloadSuc) {
                    if (!isBuiltinImage(spaceObjectInfo)) {
                        iterator.remove();
                    }
                    continue;
                }
            }
            if (CdpContentEum.isPicture(spaceObjectInfo.contentType)) {
                // Picture objects need both their href and short image to load when those URLs are
                // set. An empty URL is not treated as a failure.
                if (!TextUtils.isEmpty(spaceObjectInfo.getHrefUrl()) && TextUtils.isEmpty(loadMeidaSync(spaceObjectInfo.getHrefUrl(), bizName))) {
                    AdLog.w("loadMeidaSync fail,url:" + spaceObjectInfo.getHrefUrl());
                    if (!isBuiltinImage(spaceObjectInfo)) {
                        iterator.remove();
                    }
                    continue;
                }
                if (!TextUtils.isEmpty(spaceObjectInfo.getShortImgUrl()) && TextUtils.isEmpty(loadMeidaSync(spaceObjectInfo.getShortImgUrl(), bizName))) {
                    AdLog.w("loadMeidaSync fail,url:" + spaceObjectInfo.getShortImgUrl());
                    if (!isBuiltinImage(spaceObjectInfo)) {
                        iterator.remove();
                    }
                }
            }else if (TextUtils.equals(spaceObjectInfo.contentType, CdpConstant.CONTENT_TYPE_LOTTIE)) {
                if (!TextUtils.isEmpty(spaceObjectInfo.getHrefUrl())) {
                    String placeholderImageUrl =
                            SpaceInfo.spaceObjectInfoExtInfo(spaceObjectInfo, "LOTTIE_DEFAULT_RES");
                    // A Lottie resource already on disk needs no load. Otherwise a synchronous
                    // load that returns anything other than 0 counts as a failure.
                    boolean isExist =
                            CDPLottiePlayer.checkLottieResourceIsReady(spaceObjectInfo.getHrefUrl(),
                                    placeholderImageUrl, true);
                    String hrefMd5 = null;
                    if (spaceObjectInfo.bizExtInfo != null &&
                            !TextUtils.isEmpty(spaceObjectInfo.bizExtInfo.get("HREF_MD5"))) {
                        hrefMd5 = spaceObjectInfo.bizExtInfo.get("HREF_MD5");
                    }

                    boolean mdapLoadSuc = true;
                    if (!isExist) {
                        int result = CDPLottiePlayer.loadLottieResourceSync(spaceObjectInfo.getHrefUrl(), hrefMd5,
                                placeholderImageUrl, true);
                        if (result != 0) {
                            AdLog.d(spaceObjectInfo.objectId + "loadLottieSync cancel,lottie res is ready");
                            AdLog.w(spaceObjectInfo.objectId, "loadLottieResourceSync fail, url:"
                                    + spaceObjectInfo.getHrefUrl());
                            mdapLoadSuc = false;
                        }
                    } else {
                        AdLog.d(spaceObjectInfo.objectId + "loadLottieSync cancel,lottie res is ready");
                    }

                    if (!mdapLoadSuc && !isBuiltinImage(spaceObjectInfo) ) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * adjust the spaceObjectInfo
     * @return use builtin or not
     */
    public static boolean isBuiltinImage(SpaceObjectInfo spaceObjectInfo) {
        // use builtin
        if (spaceObjectInfo != null && spaceObjectInfo.bizExtInfo != null && TextUtils.equals
                (spaceObjectInfo.bizExtInfo.get("BuiltinImage"), "true")) {
            spaceObjectInfo.contentType = CdpConstant.CONTENT_TYPE_PIC;
            spaceObjectInfo.setHrefUrl("cdp/x.jpg");
            spaceObjectInfo.bizExtInfo.put("MenuBackgroundImage", "cdp/s.jpg");
            spaceObjectInfo.bizExtInfo.put("MenuBackgroundColor", "181257");
            spaceObjectInfo.bizExtInfo.put("picWidth", "1080");
            spaceObjectInfo.bizExtInfo.put("picHeight", "427");
            spaceObjectInfo.bizExtInfo.put("AccessibilityLabel", "在一起，过福年，点击进入");
            if (!TextUtils.isEmpty(spaceObjectInfo.bizExtInfo.get("BuiltinImageActionUrl"))) {
                spaceObjectInfo.actionUrl = spaceObjectInfo.bizExtInfo.get("BuiltinImageActionUrl");
            }

            AdLog.w("use builtinImage " + spaceObjectInfo.objectId);
            MdapUtil.event("BuiltinImage", spaceObjectInfo.objectId, null, null);
            return true;
        }
        return false;
    }

    /**
     * 数据预处理
     */
    public static void saveDataPretreatment(SpaceInfo spaceInfo) {
        if (spaceInfo == null || spaceInfo.spaceObjectList == null || spaceInfo.spaceObjectList.isEmpty()) {
            return;
        }

        if (!SpaceLocalRuleHelper.hasRule(spaceInfo.localRuleList, CdpConstant.SPACE_RULE_PRELOAD)) {
            return;
        }

        for (SpaceObjectInfo spaceObjectInfo : spaceInfo.spaceObjectList) {
            if (spaceObjectInfo == null) {
                continue;
            }

            // 计算网络情况是否允许预加载
            boolean isMobile = NetUtil.isMobile();

            // On a mobile network, only objects with an UrgentPreload ext key are preloaded; the
            // key's value is not read.
            if (isMobile && (spaceObjectInfo.bizExtInfo == null || !spaceObjectInfo.bizExtInfo.containsKey("UrgentPreload"))) {
                AdLog.w("preload isMobile:" + isMobile + ",cancel");
                continue;
            }

            String bizName = getMultimediaBiz(spaceObjectInfo);
            if (spaceObjectInfo.bizExtInfo != null && spaceObjectInfo.bizExtInfo.get("extraImageUrl") != null) {
                String[] extraImageUrlList = spaceObjectInfo.bizExtInfo.get("extraImageUrl").split(",");
                for (String url: extraImageUrlList) {
                    loadMeida(url, bizName);
                }
            }
            if (CdpContentEum.isPicture(spaceObjectInfo.contentType)) {
                if (StringUtils.isNotEmpty(spaceObjectInfo.getHrefUrl())) {
                    loadMeida(spaceObjectInfo.getHrefUrl(), bizName);
                }
                if (StringUtils.isNotEmpty(spaceObjectInfo.getShortImgUrl())) {
                    loadMeida(spaceObjectInfo.getShortImgUrl(), bizName);
                }
            } else if (CdpConstant.CONTENT_TYPE_LOTTIE.equalsIgnoreCase(spaceObjectInfo.contentType)) {
                if (StringUtils.isNotEmpty(spaceObjectInfo.getHrefUrl())) {
                    final String placeholderImageUrl =
                            SpaceInfo.spaceObjectInfoExtInfo(spaceObjectInfo, "LOTTIE_DEFAULT_RES");
                    boolean isExist =
                            CDPLottiePlayer.checkLottieResourceIsReady(spaceObjectInfo.getHrefUrl(),
                                    placeholderImageUrl, true);
                    String hrefMd5 = null;
                    if (spaceObjectInfo.bizExtInfo != null &&
                            !TextUtils.isEmpty(spaceObjectInfo.bizExtInfo.get("HREF_MD5"))) {
                        hrefMd5 = spaceObjectInfo.bizExtInfo.get("HREF_MD5");
                    }
                    // Starts an asynchronous Lottie download only when the resource is not already
                    // ready.
                    if (!isExist) {
                        MD5Util.encrypt(spaceObjectInfo.getHrefUrl());
                        CDPLottiePlayer.loadLottieResource(spaceObjectInfo.getHrefUrl(), hrefMd5,
                                placeholderImageUrl, true, null);
                    } else {
                        AdLog.d("preloadLottie cancel,path exist,url:" + spaceObjectInfo.getHrefUrl()
                                + " placeholder:" + placeholderImageUrl);
                    }
                }
            }
        }
    }

    public static String loadMeidaSync(String url, String bizName) {
        return loadMeidaSync(url, bizName, null);
    }

    /**
     * Blocks until the download service has the file. Callers treat an empty or null return as a
     * failure and a non-empty one as the local path.
     */
    public static String loadMeidaSync(String url, String bizName, String defaultImageUrl) {
        return AdMisc.getInstance().getDownloadService().loadUrlBySync(url, bizName, defaultImageUrl);
    }

    /**
     * Empty URLs are ignored. The load runs on the concurrent executor, so the log line below
     * records the submission, not the finished download.
     */
    public static void loadMeida(final String url, final String bizName) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        AdExecutorService.getInstance().executeConcurrentTask(new Runnable() {
            public void run() {
                AdMisc.loadMeidaSync(url, bizName);
            }
        });
        AdLog.d("loadMeida " + url);
    }

    /**
     * Objects with no promotionBizInfo ext value always stay. The rule is read from the activity
     * only once, when the first object that needs it appears. If the activity has no rule, the
     * method returns early and leaves that object and all later ones unchecked.
     */
    public static void checkBizInfo(Activity activity, SpaceInfo spaceInfo) {
        if (activity == null || spaceInfo == null || spaceInfo.spaceObjectList == null || spaceInfo
                .spaceObjectList.isEmpty()) {
            return;
        }

        String bizInfoRule = null;

        Iterator<SpaceObjectInfo> iterator = spaceInfo.spaceObjectList.iterator();
        while (iterator.hasNext()) {
            SpaceObjectInfo next = iterator.next();

            if (next == null || next.bizExtInfo == null || !StringUtils.isNotEmpty(next.bizExtInfo.get
                    ("promotionBizInfo"))) {
                continue;
            }

            if (bizInfoRule == null) {
                bizInfoRule = getBizInfoRuleFromActivity(activity);

                if (StringUtils.isEmpty(bizInfoRule)) {
                    AdLog.w("bizInfoRule == null" + spaceInfo.spaceCode);
                    return;
                }
            }

            String bizInfoConfig = next.bizExtInfo.get("promotionBizInfo");
            //当前广告有配置广告关联业务参数
            String[] bizInfoConfigStrings = bizInfoConfig.split(",");
            if (bizInfoConfigStrings != null) {
                boolean bMatchActivityRule = false;
                for (String bizInfo : bizInfoConfigStrings) {
                    if (bizInfoRule.equals(bizInfo)) {
                        bMatchActivityRule = true;
                        break;
                    }
                }
                if (!bMatchActivityRule) {
                    AdLog.w("checkBizInfo failed,adid:" + next.objectId);
                    iterator.remove();
                } else {
                    AdLog.d("checkBizInfo passed,adid:" + next.objectId);
                }
            }
        }
    }

    public static String getBizInfoRuleFromActivity(Activity activity) {
        try {
            // getField finds only public fields, inherited ones included. An activity without a
            // public promotionBizInfo String field throws here, and the method logs and returns
            // null.
            Field field = activity.getClass().getField("promotionBizInfo");

            field.setAccessible(true);
            String string = (String) field.get(activity);
            AdLog.d("getBizInfoRuleFromActivity " + string);
            return string;
        } catch (Exception e) {
            AdLog.e("getBizInfoRuleFromActivity", e);
        }
        return null;
    }

    /**
     * Returns true at the first non-null object whose content type counts as a picture.
     */
    public static boolean isContainPicAd(SpaceInfo spaceInfo) {
        for (SpaceObjectInfo spaceObjectInfo : spaceInfo.spaceObjectList) {
            if (spaceObjectInfo != null && CdpContentEum.isPicture(spaceObjectInfo.contentType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the value from the first object in list order whose ext map has a non-null value for
     * the key.
     */
    public static String findValueInSpaceMap(SpaceInfo spaceInfo, String key) {
        if (spaceInfo == null || StringUtils.isEmpty(key) || spaceInfo.spaceObjectList == null) {
            return null;
        }
        for (SpaceObjectInfo spaceObjectInfo : spaceInfo.spaceObjectList) {
            if (spaceObjectInfo != null && spaceObjectInfo.bizExtInfo != null &&
                    spaceObjectInfo.bizExtInfo.get(key) != null) {
                return spaceObjectInfo.bizExtInfo.get(key);
            }
        }

        return null;
    }

    public static String getValueInSpaceExtInfo(SpaceInfo spaceInfo, String key) {
        if (key == null || spaceInfo == null || spaceInfo.extInfo == null) {
            return null;
        }
        return spaceInfo.extInfo.get(key);
    }

    /**
     * On a hit in the download service's file cache, it also records the path in the in-memory
     * image path map, so later getImageLocalPathCache calls find it without another query.
     */
    public static String queryCacheFile(String cacheKey) {
        if (StringUtils.isEmpty(cacheKey)) {
            return null;
        }

        try {
            // 从缓存中查找
            String deligateCacheFilePath = AdMisc.getInstance().getDownloadService().queryCacheFile(cacheKey);

            if (deligateCacheFilePath == null) {
                return null;
            }

            AdLog.d("queryCacheFile " + deligateCacheFilePath);
            putImageLocalPathCache(cacheKey, deligateCacheFilePath);
            return deligateCacheFilePath;

        } catch (Exception e) {
            AdLog.e("queryCacheFile", e);
        }
        return null;
    }

    /**
     * Returns false at the first uncached resource and true only when all of them are found. A
     * null or empty list counts as not cached.
     */
    public static boolean isResCached(SpaceInfo spaceInfo) {
        if (spaceInfo == null || spaceInfo.spaceObjectList == null || spaceInfo.spaceObjectList.isEmpty()) {
            return false;
        }
        Iterator<SpaceObjectInfo> iterator = spaceInfo.spaceObjectList.iterator();
        while (iterator.hasNext()) {
            SpaceObjectInfo spaceObjectInfo = iterator.next();
            if (spaceObjectInfo == null) {
                continue;
            }
            try {
                String imgUrlArray = SpaceObjectInfo.bizExtInfo(spaceObjectInfo, "extraImageUrl");
                if (imgUrlArray != null) {
                    String[] extraImageUrlList = imgUrlArray.split(",");

                    // 检查资源是否已缓存
                    for (String url : extraImageUrlList) {
                        // Each extra image URL must already be cached. Empty parts from the comma
                        // split are skipped, and an exception while checking one object's extras
                        // is logged and does not fail the check.
                        if (!TextUtils.isEmpty(url) && TextUtils.isEmpty(queryCacheFile(url))) {
                            AdLog.w("isResCached fail " + spaceObjectInfo.objectId);
                            return false;
                        }
                    }
                }
            } catch (Exception e) {
                AdLog.e(e);
            }

            // Only the exact picture content type is checked here, unlike the isPicture test used
            // when loading.
            if (TextUtils.equals(spaceObjectInfo.contentType, CdpConstant.CONTENT_TYPE_PIC)) {
                if (!TextUtils.isEmpty(spaceObjectInfo.getHrefUrl()) && TextUtils.isEmpty(queryCacheFile(spaceObjectInfo
                        .getHrefUrl()))) {
                    AdLog.w("isResCached fail " + spaceObjectInfo.objectId);
                    return false;
                }

                if (!TextUtils.isEmpty(spaceObjectInfo.getShortImgUrl()) && TextUtils.isEmpty(queryCacheFile
                        (spaceObjectInfo.getShortImgUrl()))) {
                    AdLog.w("isResCached fail " + spaceObjectInfo.objectId);
                    return false;
                }
            } else if (TextUtils.equals(spaceObjectInfo.contentType, CdpConstant.CONTENT_TYPE_LOTTIE)) {
                final String placeholderImageUrl =
                        SpaceObjectInfo.bizExtInfo(spaceObjectInfo, "LOTTIE_DEFAULT_RES");
                boolean isExist =
                        CDPLottiePlayer.checkLottieResourceIsReady(spaceObjectInfo.getHrefUrl(), placeholderImageUrl,
                                true);
                // A Lottie object whose resource is not ready is also removed from the space's
                // list before returning false, so this check changes the list.
                if (!isExist) {
                    iterator.remove();
                    AdLog.w("isResCached LOTTIE json is not exist," + spaceObjectInfo.objectId);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * The label source is chosen in order: the ext AccessibilityLabel when it is non-null, even if
     * empty; then non-empty content; then the default description.
     */
    public static void setAccessibilityInfo(View view, SpaceObjectInfo so) {
        if (view == null) {
            return;
        }
        if (so != null && so.bizExtInfo != null) {
            String accessibilityLabel = so.bizExtInfo.get("AccessibilityLabel");
            if (accessibilityLabel != null) {
                AccessibilityUtil.setContentDesc(view, accessibilityLabel);
                return;
            }
        }

        if (so != null && StringUtils.isNotEmpty(so.content)) {
            AccessibilityUtil.setContentDesc(view, so.content);
        } else {
            AccessibilityUtil.setDefaultContentDesc(view);
        }
    }

    /**
     * Unlike setAccessibilityInfo, this skips an empty AccessibilityLabel and falls back to
     * content, then to a fixed default text.
     */
    public static String getAccessibilityInfo(SpaceObjectInfo spaceObjectInfo) {
        if (spaceObjectInfo != null && spaceObjectInfo.bizExtInfo != null && !TextUtils.isEmpty(spaceObjectInfo
                .bizExtInfo.get("AccessibilityLabel"))) {
            return spaceObjectInfo.bizExtInfo.get("AccessibilityLabel");
        }

        if (spaceObjectInfo != null && StringUtils.isNotEmpty(spaceObjectInfo.content)) {
            return spaceObjectInfo.content;
        }

        return "推荐广告";
    }

    /**
     * The ext ImageBusinessKey wins when it is non-empty; otherwise the default preload business
     * name is used.
     */
    private static String getMultimediaBiz(SpaceObjectInfo spaceObjectInfo) {
        String bizName = MULTIMEDIA_PRELOAD_BIZ;
        if (spaceObjectInfo != null && spaceObjectInfo.bizExtInfo != null && !TextUtils.isEmpty(spaceObjectInfo
                .bizExtInfo.get("ImageBusinessKey"))) {
            bizName = spaceObjectInfo.bizExtInfo.get("ImageBusinessKey");
        }
        return bizName;
    }

    /**
     * The ext LogBusinessKey replaces the given default only when it is non-empty.
     */
    public static String getMdapBizType(String defaultBusiness, Map<String, String> bizExtInfo) {
        if (bizExtInfo != null && !TextUtils.isEmpty(bizExtInfo.get("LogBusinessKey"))) {
            return bizExtInfo.get("LogBusinessKey");
        }
        return defaultBusiness;
    }

    /**
     * Returns true only when the space ext LOWERDEVICE_SENSITIVE is exactly "true" and
     * DevicePerformUtil reports level 1. An event is logged each time it returns true.
     */
    public static boolean playOnPoorDevice(SpaceInfo spaceInfo) {
        if (spaceInfo == null) {
            return false;
        }

        String poorDeviceSensitive = AdMisc.getValueInSpaceExtInfo(spaceInfo,
                "LOWERDEVICE_SENSITIVE");
        if (TextUtils.equals(poorDeviceSensitive, "true") && DevicePerformUtil.getDeviceLevel() == 1) {
            // 上报mdap埋点
            MdapUtil.event("LOWERDEVICE_SENSITIVE", null, spaceInfo.spaceCode, null);
            AdLog.d("playOnPoorDevice " + spaceInfo.spaceCode);
            return true;
        }
        return false;
    }

    public static String getAppId(Activity activityReference) {
        return AppIdHelper.getAppId(activityReference);
    }

    /**
     * Runs loadAdRes on the executor, so objects may be removed from spaceInfo's list or rewritten
     * after this method has returned.
     */
    public static void tryToLoadRes(final SpaceInfo spaceInfo) {
        // 异步预加载广告资源
        AdExecutorService.getInstance().executeCallback(new Runnable() {
            @Override
            public void run() {
                AdMisc.loadAdRes(spaceInfo);
            }
        });
    }

    /**
     * A null or empty input gives a new empty list. Null tables inside the list become null
     * entries, since the single-row convert returns null for them.
     */
    public static List<SpaceInfo> convert(List<SpaceInfoTable> spaceInfoTableList) {
        if (spaceInfoTableList == null || spaceInfoTableList.size() == 0) {
            return new ArrayList<SpaceInfo>();
        }
        List<SpaceInfo> result = new ArrayList<SpaceInfo>();
        for (SpaceInfoTable spaceInfoTable : spaceInfoTableList) {
            result.add(convert(spaceInfoTable));
        }
        return result;
    }
}
