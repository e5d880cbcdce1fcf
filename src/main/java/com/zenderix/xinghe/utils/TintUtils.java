package com.zenderix.xinghe.utils;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * 功能：Drawable 着色
 */
public final class TintUtils {

    private TintUtils() {
        throw new IllegalStateException();
    }

    /**
     * The drawable at index, or null when the attribute is not set.
     */
    public static Drawable getTintDrawable(TypedArray array, int index) {
        return array.hasValue(index) ? array.getDrawable(index) : null;
    }

    /**
     * A tinted copy: the original drawable's shared state is left as it was.
     */
    public static Drawable tint(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
