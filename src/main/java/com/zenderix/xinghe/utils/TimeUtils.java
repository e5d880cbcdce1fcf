package com.zenderix.xinghe.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 功能：时间格式化
 */
public final class TimeUtils {

    private TimeUtils() {
        throw new IllegalStateException();
    }

    /**
     * A duration as "HH:mm:ss", e.g. 75000 ms gives "00:01:15".
     */
    public static String format_Hours_Minute_Second(long millis) {
        long seconds = Math.max(0, millis / 1000);
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * A point in time (epoch millis) as "yyyy-MM-dd HH:mm".
     */
    public static String formatOrderTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
