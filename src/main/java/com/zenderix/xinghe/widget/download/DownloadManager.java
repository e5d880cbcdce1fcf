/*
 * Keeps a single RxDownload instance whose default save path is the sound folder inside the disk
 * cache directory.
 */
package com.zenderix.xinghe.widget.download;

import com.zenderix.xinghe.utils.FileUtils;
import com.zenderix.xinghe.utils.Utils;

import java.io.File;

import zlc.season.rxdownload2.RxDownload;

/**
 * 功能：下载管理。声音缓存：语音下载到缓存目录的 sound 子目录，AudioVoiceHelper 优先播放已下载的文件。
 */
public final class DownloadManager {

    private static volatile RxDownload soundCache;

    private DownloadManager() {
        throw new IllegalStateException();
    }

    public static RxDownload getSoundCacheInstance() {
        // Double-checked locking on the class with a volatile field ensures that concurrent first
        // calls build only one instance, and other threads see it fully set up.
        if (soundCache == null) {
            synchronized (DownloadManager.class) {
                if (soundCache == null) {
                    soundCache = RxDownload.getInstance(Utils.getApp())
                            .defaultSavePath(FileUtils.getDiskCacheDir() + File.separator + "sound");
                }
            }
        }
        return soundCache;
    }
}
