// Stand-in for the Agora RTC SDK's engine (io.agora.rtc.RtcEngine). No RTC service or media can be had here, so
// the engines of this process meet in channels by name: joining tells each side of the other (onUserJoined),
// leaving tells the others (onUserOffline), muting tells them too (onUserMuteAudio). Renderer views are plain
// SurfaceViews; a canvas's view is labelled (content description) with what it would show. Callbacks arrive later
// on the main thread. The real SDK holds one engine a process; here both sides of a call may live in one process,
// so create() makes one engine each time and destroy() ends them all.
package io.agora.rtc;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static lists hold every live engine and each channel's members, and they change only under the
 * class lock. Events are worked out inside the lock and told after it, each posted to the main
 * looper by tell, so no handler is called from inside the lock. An engine is in at most one
 * channel at a time, so a second join is rejected until leaveChannel. The video methods return
 * ERR_NOT_READY until enableVideo.
 */
public class RtcEngine {
    private static final int ERR_INVALID_ARGUMENT = -2, ERR_NOT_READY = -3, ERR_JOIN_CHANNEL_REJECTED = -17;
    private static final int USER_OFFLINE_QUIT = 0;
    private static final List<RtcEngine> engines = new ArrayList<>();
    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();
    private static int nextUid = 10000;

    private final Context context;
    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private long joinedAt;
    private boolean audioMuted, videoEnabled, frontCamera = true;
    private VideoEncoderConfiguration videoConfiguration;
    private VideoCanvas localCanvas;

    private RtcEngine(Context context, IRtcEngineEventHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || TextUtils.isEmpty(appId)) throw new IllegalArgumentException("a context and an app id are needed");
        RtcEngine engine = new RtcEngine(context.getApplicationContext(), handler);
        engines.add(engine);
        return engine;
    }

    public static void destroy() {
        List<RtcEngine> all;
        synchronized (RtcEngine.class) {
            all = new ArrayList<>(engines);
            engines.clear();
        }
        for (RtcEngine engine : all) engine.leaveChannel();
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (TextUtils.isEmpty(channelName)) return ERR_INVALID_ARGUMENT;
        List<RtcEngine> others;
        synchronized (RtcEngine.class) {
            if (channel != null) return ERR_JOIN_CHANNEL_REJECTED;
            channel = channelName;
            // Here the uids that are picked run up from 10000 in order, where the real SDK gives a
            // random one.
            this.uid = uid != 0 ? uid : nextUid++; // 0 asks the engine for a uid
            joinedAt = System.currentTimeMillis();
            List<RtcEngine> members = channels.computeIfAbsent(channelName, k -> new ArrayList<>());
            others = new ArrayList<>(members);
            members.add(this);
        }
        for (RtcEngine other : others) {
            other.tell(h -> h.onUserJoined(this.uid, 0));
            tell(h -> h.onUserJoined(other.uid, (int) (System.currentTimeMillis() - joinedAt)));
            if (other.audioMuted) tell(h -> h.onUserMuteAudio(other.uid, true));
        }
        return 0;
    }

    public int leaveChannel() {
        List<RtcEngine> others;
        int left = uid;
        synchronized (RtcEngine.class) {
            if (channel == null) return 0;
            List<RtcEngine> members = channels.get(channel);
            members.remove(this);
            if (members.isEmpty()) channels.remove(channel);
            others = new ArrayList<>(members);
            channel = null;
        }
        for (RtcEngine other : others) other.tell(h -> h.onUserOffline(left, USER_OFFLINE_QUIT));
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        audioMuted = muted;
        for (RtcEngine other : othersInChannel()) other.tell(h -> h.onUserMuteAudio(uid, muted));
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setSpeakerphoneOn(enabled);
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        if (configuration == null) return ERR_INVALID_ARGUMENT;
        videoConfiguration = configuration;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        if (!videoEnabled) return ERR_NOT_READY;
        localCanvas = canvas;
        labelLocal();
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        if (!videoEnabled) return ERR_NOT_READY;
        if (canvas.view != null) canvas.view.setContentDescription("remote video of " + canvas.uid);
        return 0;
    }

    public int switchCamera() {
        if (!videoEnabled) return ERR_NOT_READY;
        frontCamera = !frontCamera;
        labelLocal();
        return 0;
    }

    private void labelLocal() {
        if (localCanvas != null && localCanvas.view != null) {
            String size = videoConfiguration == null ? "" : ", " + videoConfiguration.dimensions.width + "x" + videoConfiguration.dimensions.height;
            localCanvas.view.setContentDescription("local video, " + (frontCamera ? "front" : "back") + " camera" + size);
        }
    }

    private List<RtcEngine> othersInChannel() {
        synchronized (RtcEngine.class) {
            List<RtcEngine> members = channel == null ? new ArrayList<>() : new ArrayList<>(channels.get(channel));
            members.remove(this);
            return members;
        }
    }

    private void tell(java.util.function.Consumer<IRtcEngineEventHandler> event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (handler != null) event.accept(handler);
        });
    }
}
