/*
 * Checks which H5 page each letter screen loads into its container. SendLetterActivity shows the
 * rules page on its first launch and the send page on the next. Its help button starts a screen
 * carrying the rules url and the appId, and its back button finishes it. WriteLetterActivity goes
 * straight to the send page. The send page's native bridge is also driven with an "audiopay" call,
 * to confirm that a media player is started and a success message is returned.
 */
package com.zenderix.xinghe.letter;

import static com.zenderix.xinghe.ui.Screens.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.service.H5Service;
import com.zenderix.xinghe.R;
import com.zenderix.xinghe.ui.activity.SendLetterActivity;
import com.zenderix.xinghe.ui.activity.WriteLetterActivity;
import com.zenderix.xinghe.utils.InitUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Writing a letter: the H5 send page in SendLetterActivity (the rules first, once) and in WriteLetterActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LetterWritingTest {
    /**
     * Prefix of every expected page url; the help intent's appId is asserted to equal this host's
     * first label, so the two assertions change together.
     */
    private static final String VHOST = "https://20210601.chatapp.example";

    @Before
    public void setUp() {
        // Runs before each test so the activities and the H5 service looked up through
        // LauncherApplicationAgent are built against an initialised application.
        InitUtil.INSTANCE.realInit(RuntimeEnvironment.getApplication());
    }


    @Test
    public void theRulesComeFirstOnceThenTheSendPage() {
        SendLetterActivity first = Robolectric.buildActivity(SendLetterActivity.class).setup().get();
        // Within one test, the first SendLetterActivity gets the rules page; the "once" rests on
        // building `again` after this instance in the same test.
        assertEquals(VHOST + "/www/lettersRules/index.html", page(first.findViewById(R.id.rl_container)));
        first.findViewById(R.id.tv_help).performClick();
        // getNextStartedActivity takes the intent off the application's queue, so this is the help
        // screen that the click just started.
        Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VHOST + "/www/lettersRules/index.html", help.getStringExtra("url"));
        assertEquals("20210601", help.getStringExtra("appId"));
        first.findViewById(R.id.img_back).performClick();
        assertTrue(first.isFinishing());

        // The second instance gets the send page, so whatever marks the rules as seen outlives the
        // first activity.
        SendLetterActivity again = Robolectric.buildActivity(SendLetterActivity.class).setup().get();
        assertEquals(VHOST + "/www/lettersSend/index.html", page(again.findViewById(R.id.rl_container)));

        // the send page plays the send-letter sound
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every shadow player created from here on is collected, so the newest entry is the one
        // made for the bridge call.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Every data source reports 1000 ms, so the player has media info to prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The callback's JSON is kept in an AtomicReference because the lambda cannot assign a
        // local variable.
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        ((H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName())).getTopH5Page().getBridge()
                .sendToNative("audiopay", null, answer::set);
        // Runs the posted bridge work and the player's scheduled steps before the answer and the
        // player state are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("播放成功", answer.get().getString("msg"));
        // Checks the last shadow because earlier players may already be in the list.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
    }

    @Test
    public void theWriteScreenShowsTheSendPage() {
        Activity screen = Robolectric.buildActivity(WriteLetterActivity.class).setup().get();
        // This screen uses its own container and back button ids (container, ib_back), unlike
        // SendLetterActivity's rl_container and img_back.
        assertEquals(VHOST + "/www/lettersSend/index.html", page(screen.findViewById(R.id.container)));
        screen.findViewById(R.id.ib_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
