/*
 * Lazily created singleton that shows short toasts on the application context, cancelling the
 * previous toast if its view is still attached. The instance is created with double-checked
 * locking on a volatile field. Empty text and calls made off the main thread are dropped silently.
 */
package com.zenderix.xinghe.widget.toast;

import android.os.Looper;
import android.widget.Toast;

import com.zenderix.xinghe.utils.EmptyUtils;
import com.zenderix.xinghe.utils.Utils;

/**
 * Toast管理类
 */
@SuppressWarnings("unused")
public class ToastManager {
    private static volatile ToastManager toastManager;
    private Toast toast;

    private ToastManager() {
    }

    public static ToastManager getInstance() {
        if (toastManager == null) {
            synchronized (ToastManager.class) {
                if (toastManager == null) {
                    toastManager = new ToastManager();
                }
            }
        }
        return toastManager;
    }

    public void show(int resId) {
        // Any failure, such as an unknown resource id, is swallowed, so no toast appears.
        try {
            show(Utils.getApp().getString(resId));
        } catch (Exception ignore) {
        }
    }

    public void show(String text) {
        if (EmptyUtils.isEmpty(text)) {
            return;
        }
        //只能用在主线程中
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        if (toast != null && toast.getView().getParent() != null) {
            toast.cancel();
        }
        toast = Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
