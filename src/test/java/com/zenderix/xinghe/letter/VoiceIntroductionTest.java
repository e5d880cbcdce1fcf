/*
 * Drives AudioRecordActivity from recording to saving. The Microphone shadow writes the static
 * voice text into the recorder's output file when a recording stops, so each take's bytes can
 * later be compared with what its uploaded url serves. One test saves without a recording and
 * expects a toast and an open screen. It then denies the microphone and expects a dialog whose
 * button finishes the screen. The other records two takes, reads the url the page receives through
 * H5ActivityResultManager, and confirms that the backend stores it. It then plays the saved one
 * twice, first from the url and then from the download cache.
 */
package com.zenderix.xinghe.letter;

import static com.zenderix.xinghe.ui.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.alipay.mobile.nebula.activity.OnH5ActivityResult;
import com.zenderix.xinghe.App;
import com.zenderix.xinghe.R;
import com.zenderix.xinghe.http.HttpUtils;
import com.zenderix.xinghe.module.letter.activity.AudioRecordActivity;
import com.zenderix.xinghe.ui.Screens;
import com.zenderix.xinghe.upload.OSSUpLoad;
import com.zenderix.xinghe.widget.download.DownloadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import zlc.season.rxdownload2.entity.DownloadFlag;
import zlc.season.rxdownload2.entity.DownloadRecord;

/**
 * A mentor's voice introduction (AudioRecordActivity): recorded, uploaded to OSS, saved, answered to H5, played back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceIntroductionTest.Microphone.class)
public class VoiceIntroductionTest {
    /**
     * Text that the next stop() writes to the output file. It is static because Robolectric
     * creates the shadow, which has no other link to the test, and it must be set before any
     * recording stops.
     */
    private static String voice;

    /** The microphone: what it hears is in the file when the recording stops. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Output path remembered from setOutputFile; stop() writes the take into it.
         */
        private String path;

        @Override
        @Implementation
        protected void setOutputFile(String path) {
            // Keeps the base shadow's own bookkeeping before remembering the path.
            super.setOutputFile(path);
            this.path = path;
        }

        @Override
        @Implementation
        protected void stop() {
            super.stop();
            // Writing after super.stop() means the file holds exactly this take's text when the
            // screen reads it; FileOutputStream without append replaces any earlier contents.
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(voice.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // stop() cannot declare IOException, so a write failure surfaces as an unchecked
                // exception from the screen's stop call.
                throw new IllegalStateException(e);
            }
        }
    }

    private static DownloadRecord cached(String url) {
        // Blocks for the first emission of the sound cache's record for the url, so callers can
        // poll its flag and read its save path and name.
        return DownloadManager.getSoundCacheInstance().getDownloadRecord(url).blockingFirst();
    }

    @Before
    public void setUp() {
        OSSUpLoad.getInstance().releaseLoad(); // screens of earlier tests, never closed, hold it as no new process would
    }

    @Test
    public void nothingRecordedIsNotSavedAndARefusedMicrophoneIsExplained() {
        Screens.signedIn("13800000002", "mentor2024");
        // Any source a player is given reports 45 300 ms, so the screen has a length to read.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(45_300, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TestScheduler held = new TestScheduler(); // the screen's info request waits until play is tapped
        // While the handler is set, every Schedulers.io() use during setup lands on `held`, which
        // runs nothing until triggerActions; the finally restores the default even if setup
        // throws.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> held);
        ActivityController<AudioRecordActivity> first;
        try {
            first = Robolectric.buildActivity(AudioRecordActivity.class).setup();
            // The tap comes while the held request has not yet run.
            first.get().findViewById(R.id.img_play).performClick();
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        // Runs the held work on the test thread, after the tap.
        held.triggerActions();
        AudioRecordActivity screen = first.get();
        assertFalse(screen.findViewById(R.id.img_play).isSelected());
        // Waits until the upload holder names this screen as its listener, the same condition the
        // other test waits for along with the stored length.
        waitFor(() -> OSSUpLoad.getInstance().listener == screen);
        screen.findViewById(R.id.tv_save).performClick();
        // Saving with nothing recorded only shows this toast and leaves the screen open.
        assertEquals("请先录制语音", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The first screen is torn down before the second is built, so the holder can move to the
        // next screen.
        first.pause().stop().destroy();

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<AudioRecordActivity> second = Robolectric.buildActivity(AudioRecordActivity.class).setup();
        AudioRecordActivity refused = second.get();
        // Robolectric records permission requests without answering them, so the request code and
        // permissions are taken from the shadow and the denial is delivered by hand.
        ShadowActivity.PermissionsRequest ask = shadowOf(refused).getLastRequestedPermission();
        refused.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        // Runs whatever the result handler posted before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("在设置-应用-杏仁盒-权限中开启麦克风权限，以正常使用语音功能",
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // The dialog's first button finishes the refused screen.
        dialog.findViewById(R.id.btn_function_1).performClick();
        assertTrue(refused.isFinishing());
        waitFor(() -> OSSUpLoad.getInstance().listener == refused); // its requests are answered before it goes
        second.pause().stop().destroy();
    }

    @Test
    public void eachRecordingIsUploadedSavedAndAnsweredToThePage() throws IOException {
        String mentor = Screens.signedIn("13800000002", "mentor2024").getToken();
        Map<String, Object> old = new HashMap<>();
        old.put("audioUrl", "https://oss.example/old.mp3");
        // Stores an older url for the mentor first, so every screen opens with an existing
        // introduction whose length it shows.
        HttpUtils.compat().uploadAudio(old, mentor).blockingFirst();
        // every stored introduction is 45.3 s long to the media player
        List<DataSource> sources = new ArrayList<>();
        // Records every data source handed to a player, in order, for the check at the end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            return new ShadowMediaPlayer.MediaInfo(45_300, 0);
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        List<String> answers = new ArrayList<>();
        OnH5ActivityResult page = (request, result, data) -> {
            // Only results with request code 50001 and result code 50002 are kept; any other H5
            // result is ignored.
            if (request == 50001 && result == 50002) answers.add(data.getStringExtra(AudioRecordActivity.AUDIO_URL));
        };
        // Registered once for both takes and the later playback, and removed in the finally so
        // later tests get no answers here.
        H5ActivityResultManager.getInstance().put(page);
        try {
            for (String take : new String[] {"first take", "second take"}) {
                // Set before the screen is built, so the coming stop() writes this take.
                voice = take;
                ActivityController<AudioRecordActivity> controller = Robolectric.buildActivity(AudioRecordActivity.class).setup();
                AudioRecordActivity screen = controller.get();
                TextView time = screen.findViewById(R.id.tv_time);
                // the stored introduction's length, and the OSS credentials, arrive
                waitFor(() -> "00:45".equals(time.getText().toString()) && OSSUpLoad.getInstance().listener == screen);

                // Starts the recording; the two idles advance the main looper's clock by 3.15 s in
                // all.
                screen.findViewById(R.id.img_record).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                // While recording, the label reads 00:57, that is 3 s off one minute after just
                // over 3 s; once stopped it shows the take's own length, 00:03.
                assertEquals("00:57", time.getText().toString());
                screen.findViewById(R.id.img_record).performClick();
                assertEquals("00:03", time.getText().toString());

                // The answer count before saving lets the wait and the get below pick out this
                // take's url.
                int before = answers.size();
                // Runs anything the stop posted before save is tapped.
                shadowOf(Looper.getMainLooper()).idle();
                screen.findViewById(R.id.tv_save).performClick();
                waitFor(() -> answers.size() > before);
                // A successful save finishes the screen.
                assertTrue(screen.isFinishing());
                controller.pause().stop().destroy();

                String url = answers.get(before);
                // The bytes behind the answered url equal the take's text, so the file the
                // Microphone wrote is what was uploaded.
                try (InputStream in = new URL(url).openStream()) {
                    assertArrayEquals(take.getBytes(StandardCharsets.UTF_8), in.readAllBytes());
                }
                // The mentor info read with the current App.TOKEN carries the same url, so the
                // save reached the backend.
                assertEquals(url, HttpUtils.compat().getMentorInfo(new HashMap<>(), App.TOKEN).blockingFirst()
                        .getData().getVoiceIntroduction());
            }

            // a later visit plays the saved one: streamed while it is cached, then from the cache
            AudioRecordActivity screen = Robolectric.buildActivity(AudioRecordActivity.class).setup().get();
            waitFor(() -> "00:45".equals(((TextView) screen.findViewById(R.id.tv_time)).getText().toString()));
            // Index 1 is the second take's url, the last one saved.
            String saved = answers.get(1);
            // Each pass waits for play to be selected and the cache to complete, then idles 46 s,
            // past the 45.3 s length, so playback ends and both buttons return to their idle
            // state.
            for (int time = 0; time < 2; time++) {
                screen.findViewById(R.id.img_play).performClick();
                waitFor(() -> screen.findViewById(R.id.img_play).isSelected());
                // Recording is disabled while playing.
                assertFalse(screen.findViewById(R.id.img_record).isEnabled());
                waitFor(() -> cached(saved).getFlag() == DownloadFlag.COMPLETED);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
                assertFalse(screen.findViewById(R.id.img_play).isSelected());
                assertTrue(screen.findViewById(R.id.img_record).isEnabled());
            }
            // Location of the downloaded copy in the sound cache.
            File file = new File(cached(saved).getSavePath(), cached(saved).getSaveName());
            // the screen reads the length, then the player takes the url and then the cached file
            assertEquals(Arrays.asList(DataSource.toDataSource(saved), DataSource.toDataSource(saved),
                    DataSource.toDataSource(file.getPath())), sources.subList(sources.size() - 3, sources.size()));
            // The cached file holds the second take, so the cache fetched the newest url.
            assertArrayEquals("second take".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(file.toPath()));
        } finally {
            H5ActivityResultManager.getInstance().remove(page);
        }
    }
}
