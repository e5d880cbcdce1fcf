package com.zenderix.xinghe.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 功能：通话提示音。The app ships no ring sound, so the tones come from the system's tone generator: a ring that
 * repeats while a call waits for an answer, and a short tone when the call connects or ends.
 */
public final class SoundUtil {
    private static final int ACTION_MS = 200;
    private static ToneGenerator ring;

    private SoundUtil() {
        throw new IllegalStateException();
    }

    /**
     * Rings until stop() or playCallAction(); silent when the phone's ringer is off.
     */
    public static synchronized void playRing(Context context) {
        stop();
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null && am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) return;
        ring = newTone(AudioManager.STREAM_RING);
        if (ring != null) ring.startTone(ToneGenerator.TONE_SUP_RINGTONE);
    }

    /**
     * Stops the ring and plays a short tone, which releases itself when done.
     */
    public static synchronized void playCallAction(Context context) {
        stop();
        ToneGenerator tone = newTone(AudioManager.STREAM_VOICE_CALL);
        if (tone == null) return;
        tone.startTone(ToneGenerator.TONE_PROP_ACK, ACTION_MS);
        new Handler(Looper.getMainLooper()).postDelayed(tone::release, ACTION_MS * 2);
    }

    public static synchronized void stop() {
        if (ring != null) {
            ring.stopTone();
            ring.release();
            ring = null;
        }
    }

    private static ToneGenerator newTone(int stream) {
        try {
            return new ToneGenerator(stream, ToneGenerator.MAX_VOLUME * 4 / 5);
        } catch (RuntimeException e) { // the audio system refuses a generator
            Log.e("SoundUtil", "no tone generator", e);
            return null;
        }
    }
}
