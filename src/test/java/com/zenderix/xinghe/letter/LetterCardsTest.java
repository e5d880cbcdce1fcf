/*
 * Opens LetterDetailActivity on a letter chosen with the letter_index extra, after signing in
 * against the server's three letters. It checks which card comes first, the header, the swipe to
 * the next card, the warm toggle saved on the server, the reply page and the slide tip shown only
 * on the first visit. open waits until the cards have loaded, top picks the card shown on top,
 * drag plays a horizontal swipe, and warmOf reads a letter's flag from the server.
 */
package com.zenderix.xinghe.letter;

import static com.zenderix.xinghe.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenderix.xinghe.App;
import com.zenderix.xinghe.R;
import com.zenderix.xinghe.http.HttpUtils;
import com.zenderix.xinghe.module.letter.bean.LetterBean;
import com.zenderix.xinghe.ui.Screens;
import com.zenderix.xinghe.ui.activity.LetterDetailActivity;
import com.zenderix.xinghe.utils.InitUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

/**
 * Today's letters as cards (LetterDetailActivity), against the backend stand-in's three letters.
 */
@RunWith(RobolectricTestRunner.class)
public class LetterCardsTest {

    @Before
    public void setUp() {
        // Full app setup and a signed-in session come first, so the screen's requests carry a
        // valid token.
        InitUtil.INSTANCE.realInit(RuntimeEnvironment.getApplication());
        Screens.signedIn("13800000001", "xinghe2024");
    }

    private static LetterDetailActivity open(int index) {
        LetterDetailActivity screen = Robolectric.buildActivity(LetterDetailActivity.class,
                new Intent().putExtra("letter_index", index)).setup().get();
        // The cards come from an asynchronous request, so this waits until the RecyclerView has at
        // least one child.
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.rv_letter)).getChildCount() > 0);
        return screen;
    }

    /** The card on top: position 0, laid out last. */
    private static View top(LetterDetailActivity screen) {
        RecyclerView rv = screen.findViewById(R.id.rv_letter);
        return rv.getChildAt(rv.getChildCount() - 1);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void drag(View view, float fromX, float toX, float y) {
        // Every event shares the down time t; ten moves 10 ms apart interpolate x linearly (from
        // 800 to 0, move 5 lands at 400), the up follows at t+110, and then one second of main
        // looper time lets the swipe animation and posted work finish.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theChosenLetterComesFirstAndASwipeShowsTheNext() {
        // Index 1 puts the second letter, which is anonymous, on top.
        LetterDetailActivity screen = open(1);
        // letter 202 is anonymous: the header has no writer, the card says so
        assertEquals("匿名用户", text(screen.getWindow().getDecorView(), R.id.tv_name) );
        assertEquals("有些话一直没说出口，写下来好像好受多了。", text(top(screen), R.id.tv_content));
        assertEquals("匿名", text(top(screen), R.id.tv_name));
        assertEquals(View.GONE, top(screen).findViewById(R.id.tv_answer).getVisibility());

        RecyclerView rv = screen.findViewById(R.id.rv_letter);
        // A swipe from 80 % of the width to the left edge at half height throws the top card away.
        drag(rv, rv.getWidth() * 0.8f, 0, rv.getHeight() / 2f);
        // Waits until the next letter's card is on top; only then is the header updated with its
        // writer, and the reply button shows again.
        waitFor(() -> text(top(screen), R.id.tv_content).startsWith("最近总是睡不好"));
        TextView header = screen.findViewById(R.id.tv_name);
        assertEquals("小鱼", header.getText().toString());
        assertEquals(View.VISIBLE, top(screen).findViewById(R.id.tv_answer).getVisibility());
    }

    @Test
    public void theWarmToggleIsSavedAndTheReplyPageOpens() {
        LetterDetailActivity screen = open(0);
        // The first click sets the warm flag; the test waits for the server to hold it and then
        // for the top card's label to change colour.
        top(screen).findViewById(R.id.ll_grand).performClick();
        waitFor(() -> "1".equals(warmOf("201")));
        // the server keeps the flag before its answer reaches the screen
        waitFor(() -> ((TextView) top(screen).findViewById(R.id.tv_grand)).getCurrentTextColor() == 0xFFFFC63C);
        top(screen).findViewById(R.id.ll_grand).performClick();
        // A second click clears the flag again, which the server then reports as "0".
        waitFor(() -> "0".equals(warmOf("201")));

        top(screen).findViewById(R.id.ll_awser).performClick();
        // The reply button starts an activity whose extras carry the reply page URL and the id of
        // the letter on top.
        Intent reply = shadowOf(screen).getNextStartedActivity();
        assertEquals("https://20210601.chatapp.example/www/letterReply/index.html", reply.getStringExtra("url"));
        assertEquals("201", reply.getStringExtra("letterid"));
    }

    @Test
    public void theSlideTipShowsOnTheFirstVisitOnly() {
        // Robolectric plays the tip's endless pulse as one repeat, whose frames a single idle runs
        // through, two seconds at once; without animation the clock moves only as the test says.
        ValueAnimator.setDurationScale(0f);
        open(0);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // Two seconds of main looper time let the tip close on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(!tip.isShowing());
        // reset clears the latest dialog, so the null below shows that the second visit opened no
        // tip.
        ShadowDialog.reset();
        open(2);
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static String warmOf(String id) {
        // Asks the server each time with a blocking call and returns null if no letter has that
        // id; listing letters also marks the inbox read.
        List<LetterBean> letters = HttpUtils.compat().getLetterList(new HashMap<>(), App.TOKEN).blockingFirst().getData();
        for (LetterBean letter : letters) {
            if (letter.getId().equals(id)) {
                return letter.getWarm();
            }
        }
        return null;
    }
}
