/*
 * Checks how AssetsLoader turns Lottie JSON into image assets and filled-in variables, how
 * FramePlayController plays frame segments on a LottiePlayer, what DownloadFileUtils reports when
 * a download fails, and what request body the wrapper subclass produces. The loader tests record
 * callback names in order. Their assertions read that list as soon as applyParams returns, so they
 * expect every callback to fire during that call. The player tests advance the main looper clock
 * with idleFor so each animation runs to its end, then count the end events. The download test
 * replaces the framework's DownloadService with one that writes part of a file and then fails.
 */
package com.zenderix.xinghe.mpaas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.transport.download.DownloadRequest;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework;
import com.alipay.mobile.framework.service.common.DownloadService;
import com.amap.api.services.a.cm;
import com.amap.api.services.a.da;
import com.amap.api.services.a.de;
import com.mpaas.mobile.beehive.lottie.player.AssetsLoader;
import com.mpaas.mobile.beehive.lottie.player.FramePlayController;
import com.mpaas.mobile.beehive.lottie.player.LottieParams;
import com.mpaas.mobile.beehive.lottie.player.LottiePlayer;
import com.mpaas.mobile.beehive.lottie.util.DownloadFileUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The Lottie assets loader and frame controller, and the AMap request wrapper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LottieAndAmapTest {

    /**
     * Records each callback as a short string. The bitmaps entry adds isLoadSuccess and the
     * failure message, which is empty on success.
     */
    private static List<String> load(LottieParams params) {
        List<String> events = new ArrayList<>();
        AssetsLoader loader = new AssetsLoader(RuntimeEnvironment.getApplication(), "test");
        loader.setOnDataStatusChangedListener(new AssetsLoader.OnDataStatusChangedListener() {
            @Override public void onJsonLoadReady() { events.add("jsonLoadReady"); }
            @Override public void onJsonReady() { events.add("json"); }
            @Override public void onJsonLoadFailed(String error) { events.add("failed"); }
            @Override public void onBitmapsLoaded() { events.add("bitmaps " + loader.isLoadSuccess() + " " + loader.getFailedMessage()); }
            @Override public void onBitmapsLoadFailed(String error) { events.add("bitmapsFailed"); }
            @Override public void onPlaceholderLoaded() { events.add("placeholder"); }
        });
        // The events list is read right after this call, so only callbacks fired during
        // applyParams appear.
        loader.applyParams(params);
        return events;
    }

    @Test
    public void assetsLoaderReadsTheImagesAndFillsVariables() throws Exception {
        byte[] image = {1, 2, 3, 4};
        LottieParams params = new LottieParams();
        // One image asset inlined as a base64 data URI, plus a precomposition asset that has
        // layers.
        params.setLottieJson("{\"w\":10,\"h\":10,\"op\":20,\"assets\":[{\"id\":\"img_0\",\"u\":\"\",\"p\":\"data:image/png;base64,"
                + Base64.encodeToString(image, Base64.NO_WRAP) + "\"},{\"id\":\"comp_0\",\"layers\":[]}],\"layers\":[]}");
        assertEquals(List.of("json", "bitmaps true "), load(params));
        assertArrayEquals(image, params.getAssets().get("img_0").data);
        // Only the image lands in the assets map; comp_0 is not counted.
        assertEquals(1, params.getAssets().size());

        LottieParams broken = new LottieParams();
        // %% is not valid base64. The JSON still loads, but the bitmaps step reports failure with
        // this message.
        broken.setLottieJson("{\"assets\":[{\"id\":\"img_0\",\"u\":\"\",\"p\":\"data:image/png;base64,%%\"}]}");
        assertEquals(List.of("json", "bitmaps false Base64 decode failed."), load(broken));

        LottieParams variable = new LottieParams();
        variable.setLottieJson("{\"layers\":[{\"t\":\"${name}\"}]}");
        // A ${name} placeholder with no value stops the load after jsonLoadReady.
        assertEquals(List.of("jsonLoadReady"), load(variable)); // waits for its values
        // The value contains double quotes. The next assertions expect the filled JSON to still
        // parse and to hold the value unchanged.
        variable.setLottieParams(Collections.singletonMap("name", "Li \"Lei\""));
        assertEquals(List.of("json", "bitmaps true "), load(variable));
        assertEquals("Li \"Lei\"", new org.json.JSONObject(variable.getLottieJson()).optJSONArray("layers").optJSONObject(0).optString("t"));
    }

    private static List<String> play(boolean stopAtOnce) throws Exception {
        LottiePlayer player = new LottiePlayer(RuntimeEnvironment.getApplication(), "test");
        List<String> ends = new ArrayList<>();
        FramePlayController controller = new FramePlayController(new JSONArray(
                "[{\"start\":0,\"end\":6,\"repeatCount\":1},{\"start\":10,\"end\":16,\"repeatCount\":0}]"), player);
        player.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ends.add("end");
            }
        });
        controller.play();
        if (stopAtOnce) {
            // Stops right after play, before any frame has run.
            controller.stop();
        }
        // Two seconds of looper time lets every queued segment run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return ends;
    }

    @Test
    public void frameControllerPlaysEachSegmentItsTimesInOrder() throws Exception {
        assertEquals(3, play(false).size()); // the first segment twice, then the second
        assertEquals(1, play(true).size()); // stopped: the running segment ends, nothing follows
    }

    @Test
    public void frameControllerPlaysTheSequenceAgainAfterItEnds() throws Exception {
        // Both segments play once, so each play should add exactly two end events.
        LottiePlayer player = new LottiePlayer(RuntimeEnvironment.getApplication(), "test");
        FramePlayController controller = new FramePlayController(new JSONArray(
                "[{\"start\":0,\"end\":6,\"repeatCount\":0},{\"start\":10,\"end\":16,\"repeatCount\":0}]"), player);
        List<String> ends = new ArrayList<>();
        player.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ends.add("end");
            }
        });
        for (int i = 1; i <= 2; i++) {
            controller.play();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The second pass expects 4 in total, so the controller can start the sequence again
            // once it has finished.
            assertEquals(2 * i, ends.size());
        }
    }

    @Test
    public void lottieDownloadThatFailsLeavesNothingCached() {
        QuinoxlessFramework.setup(RuntimeEnvironment.getApplication(), null);
        QuinoxlessFramework.init();
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().registerService(DownloadService.class.getName(), new DownloadService() {
            @Override
            public void addDownload(DownloadRequest request) { // the connection drops after the first bytes
                // The fake download creates the target path and writes a truncated JSON prefix
                // before reporting failure.
                new File(request.getPath()).getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(request.getPath())) {
                    out.write("{\"w\":".getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                request.getTransportCallback().onFailed(request, -1, "connection reset");
            }
        });
        List<String> results = new ArrayList<>();
        DownloadFileUtils.WrapResponseListener listener = new DownloadFileUtils.WrapResponseListener() {
            @Override public void onSuccess(InputStream is) { results.add("success"); }
            @Override public void onError(String msg) { results.add(msg); }
        };
        // Requesting the same URL twice gives the same error both times. The partial file from the
        // first attempt is never served as a success.
        DownloadFileUtils.getFileFromUrl("https://cdn.example/anim.json", listener);
        DownloadFileUtils.getFileFromUrl("https://cdn.example/anim.json", listener);
        // The expected error text is the failure code, a colon and the message.
        assertEquals(List.of("-1: connection reset", "-1: connection reset"), results);
    }

    /**
     * Gives the test a way to call the inherited a on a request built with a cipher, a format
     * pattern and its arguments.
     */
    static class Request extends da {
        Request(cm cipher, String pattern, Object... args) {
            super(RuntimeEnvironment.getApplication(), new de(null), cipher, pattern, args);
        }

        byte[] wrap(byte[] body) throws Exception {
            return a(body);
        }
    }

    @Test
    public void amapRequestWrapsTheBodyAfterTheCipheredInfo() throws Exception {
        // A 16-byte key, the length AES-128 takes. The test decrypts with the same bytes below.
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        Request request = new Request(new cm(key), "key=%s&ts=%d", "k1", 42);
        JSONObject wrapped = JSON.parseObject(new String(request.wrap("{\"city\":\"010\"}".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
        // The body's JSON object is expected as the first element of the els array.
        assertEquals("010", wrapped.getJSONArray("els").getJSONObject(0).getString("city"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        // Decrypting pinfo with AES/ECB/PKCS5Padding under the same key must give the pattern
        // filled with k1 and 42.
        byte[] info = cipher.doFinal(Base64.decode(wrapped.getString("pinfo"), Base64.NO_WRAP));
        assertEquals("key=k1&ts=42", new String(info, StandardCharsets.UTF_8));

        // An empty body gives null instead of a wrapped request.
        assertNull(request.wrap(new byte[0]));
        // %d cannot format a String, so String.format throws IllegalFormatConversionException for
        // this pattern.
        JSONObject badPattern = JSON.parseObject(new String(new Request(new cm(key), "%d", "not a number")
                .wrap("1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8)); // logged; empty info, still sent
        assertFalse(badPattern.getString("pinfo").isEmpty());
        // The body 1 parses to the number 1 inside els.
        assertTrue(badPattern.getJSONArray("els").contains(1));
    }
}
