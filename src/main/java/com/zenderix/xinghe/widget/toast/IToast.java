/*
 * Base for toast implementations, keeping the application context, or the given context when that
 * is null, for show, hide and isShowing.
 */
package com.zenderix.xinghe.widget.toast;

import android.content.Context;

public abstract class IToast {
    protected Context mContext;

    public IToast(Context context) {
        mContext = context.getApplicationContext();
        if (mContext == null) {
            mContext = context;
        }
    }

    public abstract void show(String text);

    public abstract void hide();

    public abstract boolean isShowing();
}
