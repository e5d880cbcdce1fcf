/*
 * Shows text through a new system Toast each time, cancelling the previous one if its view is
 * still attached. Calls made off the main thread are ignored.
 */
package com.zenderix.xinghe.widget.toast;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

public class MIUIToastImpl extends IToast {
    private Toast toast;

    public MIUIToastImpl(Context context) {
        super(context);
        toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
    }

    @Override
    public void show(String text) {
        //只能用在主线程中
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        if (isShowing()) {
            toast.cancel();
        }
        toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void hide() {
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public boolean isShowing() {
        // Counts as showing while the toast view is attached to a window.
        return toast != null && toast.getView().getParent() != null;
    }
}
