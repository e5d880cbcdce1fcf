/*
 * Switches call audio between loudspeaker and earpiece through the system AudioManager, reached
 * through the Application that Utils holds, so Utils.init must have run or getApp throws.
 */
package com.zenderix.xinghe.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * 功能：音频输出
 */
public final class SoundUtils {

    private SoundUtils() {
        throw new IllegalStateException();
    }

    /**
     * Routes playback to the loudspeaker (true) or the earpiece (false).
     */
    public static void setSpeakerOn(boolean on) {
        AudioManager am = (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            // Earpiece output sets the communication mode together with speakerphone off;
            // loudspeaker output sets the normal mode with speakerphone on.
            am.setMode(on ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
            am.setSpeakerphoneOn(on);
        }
    }
}
