/*
 * Checks how AdMisc filters and ranks ads, converts a SpaceInfo to and from its table row, answers
 * date and update-timing questions, and runs ad actions. Each test runs on a plain Robolectric
 * application and starts the Quinoxless framework first, because AdMisc reaches preferences and
 * registered services through it. The helpers ad and rule build ads and their display behaviours
 * in memory. The ids helper reduces a filtered SpaceInfo to its object ids in order, so one list
 * comparison checks both which ads survived and how they were ranked.
 */
package com.zenderix.xinghe.mpaas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework;
import com.mpaas.cdp.CdpAdvertisementService;
import com.mpaas.cdp.biz.db.bean.SpaceInfoTable;
import com.mpaas.cdp.biz.misc.AdMisc;
import com.mpaas.cdp.structure.SpaceInfo;
import com.mpaas.cdp.structure.SpaceObjectBehavior;
import com.mpaas.cdp.structure.SpaceObjectInfo;
import com.mpaas.cdp.structure.SpaceRuleInfo;
import com.mpaas.nebula.adapter.api.H5PageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The CDP's ad rules as AdMisc applies them: filtering, conversions, dates, update timing and actions. Nothing
 * of the app calls the CDP, so a plain application hosts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CdpAdMiscTest {
    /**
     * One day in milliseconds; the long suffix keeps the product in long arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Taken once per test instance, so every age built from it is relative to the same instant.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        // setup has to run before init; Robolectric gives each test a fresh application, so stored
        // preferences and update times start empty.
        QuinoxlessFramework.setup(RuntimeEnvironment.getApplication(), null);
        QuinoxlessFramework.init();
    }

    /**
     * Builds an ad with an empty, mutable bizExtInfo so tests can add MIN_VERSION or template keys
     * to it.
     */
    private static SpaceObjectInfo ad(String id, int priority, SpaceObjectBehavior... behaviors) {
        SpaceObjectInfo o = new SpaceObjectInfo();
        o.objectId = id;
        o.priority = priority;
        o.bizExtInfo = new HashMap<>();
        // With no behaviours given, the list is null rather than empty, and the filter still keeps
        // such ads (see plain).
        o.behaviors = behaviors.length == 0 ? null : new ArrayList<>(Arrays.asList(behaviors));
        return o;
    }

    /**
     * Builds one display behaviour: how many times the ad may be shown, how many times it has been
     * shown, and when that count was last updated, in milliseconds.
     */
    private static SpaceObjectBehavior rule(String behavior, int showTimes, int hadShowedTimes, long updated) {
        SpaceObjectBehavior b = new SpaceObjectBehavior();
        b.behavior = behavior;
        b.showTimes = showTimes;
        b.hadShowedTimes = hadShowedTimes;
        b.behaviorUpdateTime = updated;
        return b;
    }

    private static List<String> ids(SpaceInfo spaceInfo) {
        List<String> ids = new ArrayList<>();
        for (SpaceObjectInfo o : spaceInfo.spaceObjectList) {
            ids.add(o.objectId);
        }
        return ids;
    }

    /**
     * The result must list exactly the ads the filter keeps, in descending priority: inCrontab 8,
     * versionOk 5, plain 3 and shownBefore 2.
     */
    @Test
    public void filterKeepsTheWinnersByPriorityAndTrimsToTheStyle() {
        SpaceObjectBehavior shut = rule("CLOSE_AFTER_SHUT", 0, 0, 0);
        // The user closed an ad whose behaviour is CLOSE_AFTER_SHUT, so it is dropped.
        shut.closedByUser = true;
        SpaceObjectInfo closed = ad("closed", 1, shut);
        SpaceObjectInfo plain = ad("plain", 3);
        SpaceObjectInfo expired = ad("expired", 7, rule("ALWAYS", 0, 0, 0));
        // The display window ended a day ago.
        expired.gmtStart = now - 3 * DAY;
        expired.gmtEnd = now - DAY;
        SpaceObjectInfo tooNew = ad("tooNew", 9, rule("ALWAYS", 0, 0, 0));
        // The test expects a MIN_VERSION of 2.2 to fail and 2.1.0 to pass against the running
        // app's version.
        tooNew.bizExtInfo.put("MIN_VERSION", "2.2");
        SpaceObjectInfo versionOk = ad("versionOk", 5, rule("ALWAYS", 0, 0, 0));
        versionOk.bizExtInfo.put("MIN_VERSION", "2.1.0");
        SpaceObjectInfo negative = ad("negative", -1);
        // Two of two daily showings, updated now, use up today's allowance. The same counts
        // updated three days ago do not, so shownBefore stays.
        SpaceObjectInfo shownToday = ad("shownToday", 4, rule("CLOSE_EVERYDAY_TIMES", 2, 2, now));
        SpaceObjectInfo shownBefore = ad("shownBefore", 2, rule("CLOSE_EVERYDAY_TIMES", 2, 2, now - 3 * DAY));
        SpaceObjectInfo badTemplate = ad("badTemplate", 6);
        // A template text element with empty text drops the ad, even though it has no behaviours.
        badTemplate.bizExtInfo.put("layoutTextElements", "[{\"text\":\"\"}]");
        SpaceObjectInfo inCrontab = ad("inCrontab", 8, rule("ALWAYS", 0, 0, 0));
        // A crontab entry of five asterisks matches every moment.
        inCrontab.crontabList = Collections.singletonList("* * * * *");
        SpaceObjectInfo outOfCrontab = ad("outOfCrontab", 10, rule("ALWAYS", 0, 0, 0));
        // The month field is always next month. For example, in March MONTH is 2, so (2+1)%12+1 is
        // 4 (April); in December it is 11, giving 12%12+1 = 1 (January). The ad therefore never
        // matches today, despite having the highest priority.
        outOfCrontab.crontabList = Collections.singletonList("* * * " + ((Calendar.getInstance().get(Calendar.MONTH) + 1) % 12 + 1) + " *");

        SpaceInfo spaceInfo = new SpaceInfo();
        spaceInfo.spaceCode = "home";
        spaceInfo.spaceObjectList = new ArrayList<>(Arrays.asList(closed, plain, expired, tooNew, versionOk, negative,
                shownToday, shownBefore, badTemplate, inCrontab, outOfCrontab));
        // The list is filtered in place. The negative-priority ad and the higher-priority losers
        // are gone by the next assertion.
        AdMisc.filterSpaceInfo(spaceInfo);
        assertEquals(Arrays.asList("inCrontab", "versionOk", "plain", "shownBefore"), ids(spaceInfo));

        spaceInfo.multiStyle = "BANNER";
        // Runs on the already-filtered list. With the BANNER style, only the top-priority ad
        // remains.
        AdMisc.filterSpaceInfo(spaceInfo);
        assertEquals(Collections.singletonList("inCrontab"), ids(spaceInfo));
    }

    /**
     * A time-sensitive ad inside its window still loses until a flag says it was shown before.
     */
    @Test
    public void timeSensitiveAdWaitsForServerTimeUnlessShownBefore() {
        SpaceObjectInfo sensitive = ad("sensitive", 1, rule("ALWAYS", 0, 0, 0));
        sensitive.timeSensitive = true;
        sensitive.gmtStart = now - DAY;
        sensitive.gmtEnd = now + DAY;
        SpaceInfo spaceInfo = new SpaceInfo();
        spaceInfo.spaceCode = "home";

        // With no flag stored, the winner list is empty rather than null.
        assertEquals(0, AdMisc.getSOIWinner(spaceInfo, Collections.singletonList(sensitive)).size());

        // The flag's key is the object id plus its gmtStart. commit writes it before the next call
        // reads it.
        SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication(), "cdp_time_sensitive_showed_ad_")
                .putBoolean("sensitive_" + sensitive.gmtStart, true).commit();
        assertEquals(1, AdMisc.getSOIWinner(spaceInfo, Collections.singletonList(sensitive)).size());
        // An empty candidate list gives null, not an empty list.
        assertNull(AdMisc.getSOIWinner(spaceInfo, new ArrayList<>()));
    }

    /**
     * Converts to the table row and back, then corrupts one JSON column to show that the other
     * columns still convert.
     */
    @Test
    public void spaceInfoSurvivesTheTableAndABadFieldStaysUnset() {
        SpaceInfo spaceInfo = new SpaceInfo();
        spaceInfo.spaceCode = "mine";
        spaceInfo.androidViewId = "view";
        spaceInfo.displayMaxCount = 2;
        spaceInfo.spaceObjectList = new ArrayList<>(Collections.singletonList(ad("a", 3, rule("ALWAYS", 1, 0, 5))));
        SpaceRuleInfo preload = new SpaceRuleInfo();
        preload.ruleType = "PRELOAD";
        spaceInfo.localRuleList = Collections.singletonList(preload);
        Map<String, String> ext = new HashMap<>();
        ext.put("LOWERDEVICE_SENSITIVE", "true");
        spaceInfo.extInfo = ext;

        SpaceInfoTable table = AdMisc.convert(spaceInfo);
        // androidViewId is stored in the row as viewId.
        assertEquals("view", table.viewId);
        SpaceInfo back = AdMisc.convert(table);
        assertEquals("mine", back.spaceCode);
        assertEquals(2, back.displayMaxCount);
        assertEquals("a", back.spaceObjectList.get(0).objectId);
        assertEquals("ALWAYS", back.spaceObjectList.get(0).behaviors.get(0).behavior);
        assertEquals("PRELOAD", back.localRuleList.get(0).ruleType);
        assertEquals("true", AdMisc.getValueInSpaceExtInfo(back, "LOWERDEVICE_SENSITIVE"));

        // Only the extInfo column is broken. It comes back null, while the object list in its own
        // column still holds its one ad.
        table.extInfo = "{not json";
        SpaceInfo partly = AdMisc.convert(table);
        assertNull(partly.extInfo);
        assertEquals(1, partly.spaceObjectList.size());
        // The cast selects the list overload, since a bare null would not resolve between the
        // convert methods. A null list gives an empty result.
        assertTrue(AdMisc.convert((List<SpaceInfoTable>) null).isEmpty());
    }

    @Test
    public void datesAndUpdateTiming() {
        // The margins are chosen so each negative case cannot fall inside the same day, week or
        // month: 2 days, 8 days and 400 days back.
        assertTrue(AdMisc.isToday(now));
        assertFalse(AdMisc.isToday(now - 2 * DAY));
        assertTrue(AdMisc.isThisWeek(now));
        assertFalse(AdMisc.isThisWeek(now - 8 * DAY));
        assertTrue(AdMisc.isThisMonth(now));
        assertFalse(AdMisc.isThisMonth(now - 400 * DAY));

        // A fresh application has no stored update time, so an update is due.
        assertTrue(AdMisc.isNeedUpdate());
        // setUpdateTime takes seconds, hence now/1000. A stamp from this second means no update is
        // due, while one 301 s old means one is due.
        AdMisc.setUpdateTime(now / 1000);
        assertFalse(AdMisc.isNeedUpdate());
        AdMisc.setUpdateTime(now / 1000 - 301);
        assertTrue(AdMisc.isNeedUpdate());

        // Starts false in each fresh application and reads back whatever setInitialed stored.
        assertFalse(AdMisc.isInitialed());
        AdMisc.setInitialed(true);
        assertTrue(AdMisc.isInitialed());
    }

    @Test
    public void actionsOpenPagesOrLinksUnlessTheAppTakesThem() {
        SpaceInfo spaceInfo = new SpaceInfo();
        SpaceObjectInfo ad = ad("a", 1);
        Application app = RuntimeEnvironment.getApplication();

        // An empty action returns -1 and starts nothing.
        assertEquals(-1, AdMisc.executeAction(spaceInfo, ad, ""));
        // An https link returns 1 and opens H5PageActivity, with the link in its url extra.
        assertEquals(1, AdMisc.executeAction(spaceInfo, ad, "https://ads.example/landing"));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(H5PageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://ads.example/landing", page.getStringExtra("url"));
        // A scheme that no activity answers returns -1.
        assertEquals(-1, AdMisc.executeAction(spaceInfo, ad, "nothing-answers://this"));

        // Registered under the service's class name. The cast lets a lambda stand for the service,
        // whose single method returns the executor.
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().registerService(
                CdpAdvertisementService.class.getName(), (CdpAdvertisementService) () -> new CdpAdvertisementService.ActionExecutor() {
                    @Override
                    public boolean interceptAction(SpaceInfo s, SpaceObjectInfo o, String action) {
                        // Only app: actions are intercepted; others go back to AdMisc's own
                        // handling.
                        return action.startsWith("app:");
                    }

                    @Override
                    public int executeAction(SpaceInfo s, SpaceObjectInfo o, String action) {
                        return 7;
                    }
                });
        // An intercepted action returns whatever the executor returns, here 7.
        assertEquals(7, AdMisc.executeAction(spaceInfo, ad, "app:coupon"));
    }
}
