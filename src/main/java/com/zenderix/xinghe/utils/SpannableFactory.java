/*
 * Builds styled text in one SpannableStringBuilder, where start marks the beginning of the latest
 * append, so each style call covers only that piece.
 */
package com.zenderix.xinghe.utils;

import android.support.annotation.ColorInt;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 功能：拼接带样式的文字。样式作用于最后一次 append 的那一段
 */
public final class SpannableFactory {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int start;

    private SpannableFactory() {
    }

    public static SpannableFactory create(CharSequence text) {
        return new SpannableFactory().append(text);
    }

    public SpannableFactory append(CharSequence text) {
        // start is taken before appending, so create("ab").append("cd") gives start 2 and length
        // 4, and a colour set next spans only "cd"; null text leaves an empty range.
        start = builder.length();
        if (text != null) {
            builder.append(text);
        }
        return this;
    }

    public SpannableFactory foregroundColor(@ColorInt int color) {
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public CharSequence build() {
        return builder;
    }
}
