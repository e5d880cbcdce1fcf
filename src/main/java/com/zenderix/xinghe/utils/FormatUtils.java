/*
 * Formats a millisecond duration as zero-padded minutes and seconds.
 */
package com.zenderix.xinghe.utils;

import java.util.Locale;

/**
 * 功能：格式化
 */
public final class FormatUtils {

    private FormatUtils() {
        throw new IllegalStateException();
    }

    /**
     * 毫秒转 "分:秒"，如 59000 → "00:59"，负数按 0
     */
    public static String formatTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        // Minutes are not capped: 3600000 ms gives "60:00"; Locale.US keeps ASCII digits.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
