/*
 * Plays one of two bundled raw sounds after turning on speakerphone and raising the music stream
 * to its maximum volume. A lazily created shared instance owns a single MediaPlayer. Starting
 * either sound stops and releases whatever is playing, then builds a new player and prepares it
 * asynchronously.
 */
package com.zenderix.xinghe.module.letter.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.zenderix.xinghe.R;

import java.io.IOException;

public class LoadSoundUtils {
    /**
     * Created on the first getInstance call, and the null check is repeated inside the lock so
     * that two threads racing past the outer check still create only one instance.
     */
    private static LoadSoundUtils manager;
    private MediaPlayer ringPlayer;

    public static LoadSoundUtils getInstance() {
        if (manager == null) {
            synchronized (LoadSoundUtils.class) { //防多线程
                if (manager == null) {
                    manager = new LoadSoundUtils();
                }
            }
        }
        return manager;
    }

    public void playSignStay(Context context) {
        //设置为免提模式
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(true);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        //意义:把音量设置最大
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                0);

        // Only one sound plays at a time, because the previous player is stopped and released
        // before it is replaced.
        if (ringPlayer != null) {
            ringPlayer.stop();
            ringPlayer.release();
        }
        ringPlayer = new MediaPlayer();
        AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.sign);
        try {
            // The raw resource is read through its start offset and length because it sits inside
            // the packaged file, and the descriptor is closed once the data source is set.
            ringPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        ringPlayer.setLooping(false);
        ringPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        ringPlayer.setVolume(1.0f, 1.0f);
        // Preparation runs off the calling thread and playback starts from the prepared callback,
        // so this method returns before any sound is heard.
        ringPlayer.prepareAsync();
        ringPlayer.setOnPreparedListener(mp -> ringPlayer.start());
    }

    /**
     * Follows the same steps as playSignStay and differs only in the raw resource it plays.
     */
    public void playSendLetterStay(Context context) {
        //设置为免提模式
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(true);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        //意义:把音量设置最大
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                0);

        if (ringPlayer != null) {
            ringPlayer.stop();
            ringPlayer.release();
        }
        ringPlayer = new MediaPlayer();
        AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.sendletter);
        try {
            ringPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        ringPlayer.setLooping(false);
        ringPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        ringPlayer.setVolume(1.0f, 1.0f);
        ringPlayer.prepareAsync();
        ringPlayer.setOnPreparedListener(mp -> ringPlayer.start());
    }
}
