/*
 * Plays short voice clips through one shared MediaPlayer and tells registered listeners when a
 * clip starts, stops, fails or finishes. Callers get the singleton, register listeners, then call
 * playByCache or play. playByCache asks the sound-cache DownloadManager for a download record of
 * the URL, then either plays the saved file or plays the URL while starting a download. Both play
 * paths reset the player, prepare it asynchronously and start it from the prepared callback.
 * currentPlayUrl and isStart are the state the callbacks share; release frees the player, and the
 * next play builds a new one through init.
 */
package com.zenderix.xinghe.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.zenderix.xinghe.widget.download.DownloadManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import zlc.season.rxdownload2.entity.DownloadFlag;
import zlc.season.rxdownload2.entity.DownloadRecord;
import zlc.season.rxdownload2.entity.DownloadStatus;

public class AudioVoiceHelper {
    /**
     * Held volatile so the double-checked locking in getInstance does not hand out a partly built
     * instance.
     */
    private volatile static AudioVoiceHelper audioVoiceHelper;
    private MediaPlayer mediaPlayer = null;
    /**
     * True from the prepared callback until completion, error, stop or release; a call to play
     * does not clear it by itself, since init only resets it when it builds a new player.
     */
    private boolean isStart = false;
    /**
     * Null until the first addDisplayListener; every notifier checks for null before iterating.
     */
    private List<OnAudioVoicePlayListener> listeners=null;

    public static AudioVoiceHelper getInstance() {
        if (audioVoiceHelper == null) {
            synchronized (AudioVoiceHelper.class) {
                if (audioVoiceHelper == null) {
                    audioVoiceHelper = new AudioVoiceHelper();
                }
            }
        }
        return audioVoiceHelper;
    }

    private AudioVoiceHelper() {
        SoundUtils.setSpeakerOn(true);
        init();
    }

    /**
     * Builds a player only when none exists, so it can run before each play and recreates the
     * player after release has set the field to null.
     */
    private void init() {
        if (mediaPlayer == null) {
            isStart = false;
            mediaPlayer = new MediaPlayer();
            //设置音频流类型
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setVolume(1.0f, 1.0f);
        }
    }

    /**
     * 优先播放已缓存的文件，否则直接播放URL并缓存
     */
    public void playByCache(final Context context, final String url) {
        // A URL that names an existing local file is played directly, with no cache lookup.
        if (new File(url).exists()) {
            play(url);
            return;
        }
        // The record says whether the sound cache already holds this URL, is fetching it or has it
        // queued; which source to play is decided in the callback.
        DownloadManager.getSoundCacheInstance().getDownloadRecord(url).subscribe(new Consumer<DownloadRecord>() {
            @Override
            public void accept(DownloadRecord downloadRecord) throws Exception {
                // 下载完成
                if (DownloadFlag.COMPLETED == downloadRecord.getFlag()) {
                    // A completed record is used only if its file is still on disk; a deleted file
                    // falls through to streaming the URL.
                    String path = downloadRecord.getSavePath() + File.separator + downloadRecord.getSaveName();
                    if (new File(path).exists()) {
                        play(url, path);
                        return;
                    }
                }
                // Streams the URL now and, unless the record is STARTED or WAITING, starts a cache
                // download on the io scheduler, so repeat calls while a download is queued or
                // running do not start another. The download observer ignores every event, so
                // playback does not depend on download progress or failure.
                play(url);
                // 下载已在进行或等待中
                if (DownloadFlag.STARTED != downloadRecord.getFlag()
                        && DownloadFlag.WAITING != downloadRecord.getFlag()) {
                    //片段缓存
                    DownloadManager.getSoundCacheInstance()
                            .download(url)
                            .subscribeOn(Schedulers.io())
                            .subscribe(
                                    new Observer<DownloadStatus>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onNext(DownloadStatus value) {

                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    }
                            );
                }

            }
        });

    }

    /**
     * URL reported to listeners for the current clip; emptied by stop and release, which is how
     * the notifiers tell there is nothing to stop.
     */
    private String currentPlayUrl = "";

    /**
     * Plays the file at cacheUrl but records url as current, so listeners see the same URL whether
     * a clip was streamed or cached.
     */
    private void play(final String url,final String cacheUrl) {
        try {
            init();
            //停止播放
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // reset returns the player to the idle state from whatever state it was in, which
            // setDataSource requires.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(cacheUrl);
            mediaPlayer.prepareAsync();
            // Switching clips sends onStopPlay for the old URL; replaying the same URL sends no
            // stop, e.g. playing A and then A again yields only a second onStartPlay(A).
            if (!EmptyUtils.isEmpty(currentPlayUrl) && !currentPlayUrl.equals(url)) {
                if(listeners!=null) {
                    for (OnAudioVoicePlayListener playListener : listeners) {
                        if (playListener != null) {
                            playListener.onStopPlay(currentPlayUrl);
                        }
                    }
                }
            }
            currentPlayUrl = url;
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // isStart turns true and onStartPlay fires just before start is called, so
                    // listeners hear of the start slightly ahead of the audio.
                    isStart = true;
                    if(listeners!=null) {
                        for (OnAudioVoicePlayListener playListener : listeners) {
                            if (playListener != null) {
                                playListener.onStartPlay(currentPlayUrl);
                            }
                        }
                    }
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // A listener exception ends the loop and is printed rather than thrown out of
                    // the completion callback, so later listeners are skipped for that event.
                    isStart = false;
                    if(listeners!=null) {
                        try {
                            for (OnAudioVoicePlayListener playListener : listeners) {
                                if (playListener != null) {
                                    playListener.onPlayFinish(currentPlayUrl);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    isStart = false;
                    if(listeners!=null) {
                        for (OnAudioVoicePlayListener playListener : listeners) {
                            if (playListener != null) {
                                playListener.onPlayError(currentPlayUrl);
                            }
                        }
                    }
                    // Returning false tells MediaPlayer the error was not handled, so it then
                    // calls the completion listener and listeners get onPlayFinish after
                    // onPlayError.
                    return false;
                }
            });
        } catch (IOException e) {
            // A setDataSource failure is only printed: no listener is told, and currentPlayUrl
            // keeps its old value because the assignment after it is skipped.
            e.printStackTrace();
        }

    }

    /**
     * 播放URL
     */
    public void play(final String url) {
        // Same sequence as the cache variant, with url as both the data source and the reported
        // URL; used for streaming and for local paths.
        try {
            init();
            //停止播放
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            if (!EmptyUtils.isEmpty(currentPlayUrl) && !currentPlayUrl.equals(url)) {
                if(listeners!=null) {
                    for (OnAudioVoicePlayListener playListener : listeners) {
                        if (playListener != null) {
                            playListener.onStopPlay(currentPlayUrl);
                        }
                    }
                }
            }
            currentPlayUrl = url;
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isStart = true;
                    if(listeners!=null) {
                        for (OnAudioVoicePlayListener playListener : listeners) {
                            if (playListener != null) {
                                playListener.onStartPlay(currentPlayUrl);
                            }
                        }
                    }
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isStart = false;
                    if(listeners!=null && !listeners.isEmpty()) {
                        try {
                            for (OnAudioVoicePlayListener playListener : listeners) {
                                if (playListener != null) {
                                    playListener.onPlayFinish(currentPlayUrl);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    isStart = false;
                    if(listeners!=null) {
                        for (OnAudioVoicePlayListener playListener : listeners) {
                            if (playListener != null) {
                                playListener.onPlayError(currentPlayUrl);
                            }
                        }
                    }
                    return false;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 释放播放器
     */
    public void release() {
        // Clears the listeners too, so callers must add them again after release; no onStopPlay is
        // sent before currentPlayUrl is emptied.
        if (mediaPlayer != null) {
            isStart = false;
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            if(listeners!=null) {
                listeners.clear();
            }
            mediaPlayer.release();
            // Nulling the field lets init build a fresh player on the next play.
            mediaPlayer = null;
            currentPlayUrl = "";
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        if (mediaPlayer != null) {
            isStart = false;
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // Unlike release, stop keeps the player and only resets it for reuse.
            mediaPlayer.reset();
        }
        // The stop notice goes out once per clip: currentPlayUrl is emptied below, so a second
        // stop sends nothing.
        if (!EmptyUtils.isEmpty(currentPlayUrl)) {
            if(listeners!=null) {
                for (OnAudioVoicePlayListener playListener : listeners) {
                    if (playListener != null) {
                        playListener.onStopPlay(currentPlayUrl);
                    }
                }
            }
        }
        currentPlayUrl = "";
    }

    /**
     * 获取正在播放的语音
     */
    public String getCurrentPlayUrl() {
        return currentPlayUrl;
    }

    /**
     * 是否已开始播放
     *
     * @return true已开始播放
     */
    public boolean isStart() {
        // Read without locking; the flag is written from the MediaPlayer callbacks.
        return isStart;
    }

    /**
     * 添加监听器
     */
    public synchronized void addDisplayListener(OnAudioVoicePlayListener listener){
        // Synchronized with removal; a listener equal to one already present is not added again,
        // so it is notified once per event.
        if(listeners==null){
            listeners=new ArrayList<>();
        }
        if(!listeners.contains(listener))
            listeners.add(listener);
    }

    /**
     * 移除监听器
     */
    public synchronized void removeDisplayListener(OnAudioVoicePlayListener listener){
        if(listeners!=null)
            listeners.remove(listener);
    }

    /**
     * Each callback receives the URL the caller passed to play or playByCache, never the cached
     * file path.
     */
    public interface OnAudioVoicePlayListener{
        /**
         * 准备播放(此时音频处于prepared状态，正式开始播放)
         */
        void onStartPlay(String url);

        /**
         * 播放错误
         */
        void onPlayError(String url);

        /**
         * 停止播放
         */
        void onStopPlay(String url);

        /**
         * 播放完毕
         */
        void onPlayFinish(String url);
    }
}
