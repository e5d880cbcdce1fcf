/*
 * Checks that an https invitation link resolves to the splash screen as a browsable view intent,
 * and that opening the splash with it registers the link's channel for this device. The channel
 * name is fresh on each run, so a second device registering it must be told it is invited number
 * 2, which proves the splash made the first registration. The link must also be stored in
 * App.JMLinkAPIUrl and reach the consult tab's H5 page through the script evaluated there.
 */
package com.zenderix.xinghe.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.zenderix.xinghe.App;
import com.zenderix.xinghe.R;
import com.zenderix.xinghe.http.HttpUtils;
import com.zenderix.xinghe.ui.Screens;
import com.zenderix.xinghe.utils.InitUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * A JMLink invitation link: it opens the splash, which registers the channel invitation for the device, and the
 * link's parameters reach the consult tab's page.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @After
    public void tearDown() {
        // Undoes the trampoline io scheduler that the test installs.
        RxJavaPlugins.reset();
    }

    @Test
    public void invitationLinkRegistersTheChannelAndReachesTheConsultPage() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline()); // the request is made at once
        InitUtil.INSTANCE.realInit(RuntimeEnvironment.getApplication());
        // nanoTime gives a new channel, so the count below is 2 only if the splash registered
        // first.
        String channel = "ch" + System.nanoTime();
        Uri link = Uri.parse("https://xinghe.jmlk.example/open?u_id=" + channel);
        Intent view = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        // MATCH_DEFAULT_ONLY resolves the way a browser does, so the splash's filter must also
        // accept the default category.
        ResolveInfo opens = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(XHSplashActivity.class.getName(), opens.activityInfo.name);
        // Setting up the splash with the link sends the channel registration, answered at once on
        // the trampoline.
        Robolectric.buildActivity(XHSplashActivity.class, view).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // a second device invited by the same channel is its second one
        Map<String, Object> other = new HashMap<>();
        other.put("channelName", channel);
        other.put("deviceuuid", "other-device");
        // The signature is the md5 of device id, then channel, then salt, computed with the
        // splash's own helper.
        other.put("md5", XHSplashActivity.md5("other-device" + channel + "CHANNEL_SALT_PLACEHOLDER"));
        // The response data is read as a map, and its invited value as a Number.
        Object invited = ((Map<?, ?>) HttpUtils.compat().setChannel(other).blockingFirst().getData()).get("invited");
        assertEquals(2, ((Number) invited).intValue());
        assertEquals(link.toString(), App.JMLinkAPIUrl);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening the consult tab loads the talent-list H5 page.
        main.findViewById(R.id.btn_consult).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The page found by its loaded URL; its last evaluated script must carry the JMLink start
        // parameters that include the channel.
        String script = shadowOf(Screens.h5("https://20210601.chatapp.example/www/talentlist/index.html").getWebView())
                .getLastEvaluatedJavascript();
        assertTrue(script, script.contains("JMLinkstartParamsAndroid") && script.contains(channel));
    }
}
