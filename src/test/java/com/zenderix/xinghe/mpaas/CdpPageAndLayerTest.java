/*
 * Checks how DelayShowWebViewTrigger holds an ad registered for a web page until page events or a
 * render broadcast decide its fate. It also checks that PBEnumConvertUtil maps each wire enum to
 * its name, and that the image and Lottie layout contents create and load their views. Pending
 * registrations live in the static list notifyList, which persists between tests, so setUp clears
 * it after starting the framework and building a real activity. Page events come from postNotify
 * calls on an H5Page built for that activity. Asynchronous image and animation loads report
 * through callbacks, which await waits for while running the main looper.
 */
package com.zenderix.xinghe.mpaas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework;
import com.alipay.mobile.h5container.api.H5Page;
import com.mpaas.cdp.CdpAdPosition;
import com.mpaas.cdp.biz.transport.PBEnumConvertUtil;
import com.mpaas.cdp.pb.AdPositionCode;
import com.mpaas.cdp.pb.ContentTypeCode;
import com.mpaas.cdp.pb.LocalRuleType;
import com.mpaas.cdp.pb.MultiStyleCode;
import com.mpaas.cdp.pb.SpaceBehaviorCode;
import com.mpaas.cdp.structure.SpaceInfo;
import com.mpaas.cdp.structure.SpaceObjectInfo;
import com.mpaas.cdp.trigger.DelayShowWebViewTrigger;
import com.mpaas.cdp.ui.APRoundAngleImageView;
import com.mpaas.cdp.ui.layer.AbstractLayer;
import com.mpaas.cdp.ui.layer.substance.ImgLayoutContent;
import com.mpaas.cdp.ui.layer.substance.LottieLayoutContent;
import com.mpaas.mobile.beehive.lottie.CDPLottiePlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** The CDP's page trigger, wire codes and ad layers (image and Lottie). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CdpPageAndLayerTest {
    /**
     * A started Robolectric activity, used as the context for pages, views and local broadcasts.
     */
    private Activity activity;

    @Before
    public void setUp() {
        QuinoxlessFramework.setup(RuntimeEnvironment.getApplication(), null);
        QuinoxlessFramework.init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // notifyList is static, so entries left by an earlier test would change the counts
        // asserted here.
        DelayShowWebViewTrigger.notifyList.clear();
    }

    /**
     * Polls up to 250 times at 20 ms (about 5 s), idling the main looper each round so posted
     * callbacks can run. It returns null if nothing arrived.
     */
    static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 250 && ref.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }

    private H5Page page(String url) {
        Bundle params = new Bundle();
        params.putString("url", url);
        // Uses the same appId that register passes, so registrations matched by appId find this
        // page.
        params.putString("appId", "20210601");
        return new H5Page(activity, params);
    }

    private void register(String url, boolean needsReadyShow, boolean byAppId, String token) {
        SpaceInfo spaceInfo = new SpaceInfo();
        spaceInfo.spaceCode = "h5_banner";
        // Every registration uses space h5_banner and appId 20210601. The page URL, the ready-show
        // flag, matching by appId and the page token vary per case.
        DelayShowWebViewTrigger.register(activity, url, spaceInfo, needsReadyShow, "session", byAppId, "20210601", token);
    }

    @Test
    public void pageEventsShowOrDropTheWaitingAd() {
        String url = "https://20210601.chatapp.example/www/index/index.html";
        H5Page page = page(url);
        // Case one: match by URL, with no ready-show wait.
        register(url, false, false, null);
        DelayShowWebViewTrigger.postNotify("h5PageFinished", page, "https://other.example/");
        DelayShowWebViewTrigger.postNotify("h5PageFinished", page, "https://other.example/");
        assertEquals(1, DelayShowWebViewTrigger.notifyList.size()); // another page's url: still waiting
        DelayShowWebViewTrigger.postNotify("h5PageFinished", page, url); // shown
        // A further finish after the ad has gone changes nothing.
        DelayShowWebViewTrigger.postNotify("h5PageFinished", page, url);
        assertEquals(0, DelayShowWebViewTrigger.notifyList.size());

        // Case two: no URL and a ready-show wait.
        register(null, true, true, null); // matched by the page's appId, shown on the second finish
        DelayShowWebViewTrigger.postNotify("h5PageFinished", page, url);
        DelayShowWebViewTrigger.postNotify("h5PageFinished", page, url);
        assertEquals(1, DelayShowWebViewTrigger.notifyList.size());
        // The third finish event is the one that empties the list.
        DelayShowWebViewTrigger.postNotify("h5PageFinished", page, url);
        assertEquals(0, DelayShowWebViewTrigger.notifyList.size());

        register(url, false, false, null);
        // An error on the page removes the waiting ad, and a later finish does not bring it back.
        DelayShowWebViewTrigger.postNotify("h5PageError", page, url);
        DelayShowWebViewTrigger.postNotify("h5PageFinished", page, url);
        assertEquals(0, DelayShowWebViewTrigger.notifyList.size());

        register(url, true, false, "token-1"); // a render broadcast with its page token shows at once
        // LocalBroadcastManager delivers through the main looper, so the idle call below is needed
        // before the broadcast takes effect.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("NEBULANOTIFY_CDPWebViewRenderSuccess").putExtra("cdpPageToken", "token-1"));
        shadowOf(Looper.getMainLooper()).idle();
        // The finish event comes from an unrelated URL, so the empty list shows the broadcast
        // alone removed the entry.
        DelayShowWebViewTrigger.postNotify("h5PageFinished", page, "https://other.example/");
        assertEquals(0, DelayShowWebViewTrigger.notifyList.size());
    }

    @Test
    public void wireCodesBecomeNames() {
        // valueOf throws for any name CdpAdPosition lacks. This loop therefore also requires a
        // CdpAdPosition constant with the same wire value for every AdPositionCode.
        for (AdPositionCode code : AdPositionCode.values()) {
            assertEquals(code.name(), PBEnumConvertUtil.getLocation(code));
            assertEquals(code.getValue(), CdpAdPosition.valueOf(code.name()).code);
        }
        for (MultiStyleCode code : MultiStyleCode.values()) {
            assertEquals(code.name(), PBEnumConvertUtil.getMultiStyle(code));
        }
        for (LocalRuleType code : LocalRuleType.values()) {
            assertEquals(code.name(), PBEnumConvertUtil.getRuleType(code));
        }
        for (ContentTypeCode code : ContentTypeCode.values()) {
            assertEquals(code.name(), PBEnumConvertUtil.getContentType(code));
        }
        for (SpaceBehaviorCode code : SpaceBehaviorCode.values()) {
            assertEquals(code.name(), PBEnumConvertUtil.getSpaceObjectBehavior(code));
        }
        // A null code gives null from each converter, rather than an exception.
        assertNull(PBEnumConvertUtil.getLocation(null));
        assertNull(PBEnumConvertUtil.getMultiStyle(null));
        assertNull(PBEnumConvertUtil.getRuleType(null));
        assertNull(PBEnumConvertUtil.getContentType(null));
        assertNull(PBEnumConvertUtil.getSpaceObjectBehavior(null));
    }

    @Test
    public void imageLayerShowsTheAdImageAtItsSize() throws Exception {
        // A real 40×30 PNG in the cache directory, so the loader decodes an actual file through a
        // file: URI.
        File png = new File(activity.getCacheDir(), "ad.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        ImgLayoutContent content = new ImgLayoutContent();
        View view = content.createView(activity, new SpaceInfo(), new SpaceObjectInfo());
        assertTrue(view instanceof APRoundAngleImageView);

        AtomicReference<AbstractLayer.ContentSize> size = new AtomicReference<>();
        // The first two arguments give the expected size. The size the load reports back is
        // checked against 40 and 30 below.
        content.loadImage(40, 30, view, png.toURI().toString(), size::set);
        assertEquals(40, await(size).width);
        assertEquals(30, size.get().height);
        // The decoded image has been set on the view.
        assertNotNull(((APRoundAngleImageView) view).getDrawable());
    }

    @Test
    public void lottieLayerLoadsTheZippedAnimationAndPlaysIt() throws Exception {
        // The archive holds only data.json: a 120×60 composition of 30 frames at 30 fps, with no
        // images or layers.
        File zip = new File(activity.getCacheDir(), "ad.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("data.json"));
            out.write("{\"w\":120,\"h\":60,\"ip\":0,\"op\":30,\"fr\":30,\"assets\":[],\"layers\":[]}".getBytes(StandardCharsets.UTF_8));
        }
        SpaceObjectInfo ad = new SpaceObjectInfo();
        ad.setHrefUrl(zip.toURI().toString());
        LottieLayoutContent content = new LottieLayoutContent();
        View view = content.createView(activity, new SpaceInfo(), ad);
        assertTrue(view instanceof CDPLottiePlayer);
        // Before the load, the resource at the ad's href is not ready.
        assertTrue(!CDPLottiePlayer.checkLottieResourceIsReady(ad.getHrefUrl(), null, false));

        AtomicReference<AbstractLayer.ContentSize> loaded = new AtomicReference<>();
        // Zero width and height are passed, so the reported composition comes from the animation
        // itself.
        content.loadImage(0, 0, view, ad.getHrefUrl(), loaded::set);
        assertNotNull(await(loaded));
        assertEquals(View.VISIBLE, view.getVisibility());
        // The composition width comes from the w field of data.json.
        assertEquals(120, ((CDPLottiePlayer) view).getComposition().getBounds().width());
        // After a successful load, the same URL reports ready.
        assertTrue(CDPLottiePlayer.checkLottieResourceIsReady(ad.getHrefUrl(), null, false));
    }
}
