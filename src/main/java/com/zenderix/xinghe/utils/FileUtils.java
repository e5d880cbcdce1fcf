/*
 * Returns the path of a cache directory for the app, the external one when storage is mounted and
 * available, the internal one otherwise.
 */
package com.zenderix.xinghe.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 功能：文件目录
 */
public final class FileUtils {

    private FileUtils() {
        throw new IllegalStateException();
    }

    /**
     * 缓存目录：外部存储可用时用应用的外部缓存目录，否则用内部缓存目录
     */
    public static String getDiskCacheDir() {
        Context context = Utils.getApp();
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can still return null when shared storage is unavailable, so this
        // also covers that case.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }
}
