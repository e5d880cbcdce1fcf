/*
 * Shows text in a single reused view that is added directly to the window manager as a toast-type
 * window, so repeated show calls change the message in place instead of queueing new toasts. The
 * view and layout parameters are built once in the constructor. show adds the view only when
 * isShowing reports false, and hide removes it and clears the flag. The view has no timer, so it
 * stays on screen until hide is called.
 */
package com.zenderix.xinghe.widget.toast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zenderix.xinghe.utils.DensityUtil;

public class SimpleToastImpl extends IToast {

    private WindowManager windowManager;
    private WindowManager.LayoutParams toastParams;
    private ViewGroup toastView;

    private boolean isToastShow;

    public SimpleToastImpl(Context appContext) {
        super(appContext);
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        // Reuses the system toast's layout, which gives the window the usual toast look and the
        // message TextView that show looks up.
        toastView = (ViewGroup) Toast.makeText(appContext, "", Toast.LENGTH_LONG).getView();

        toastParams = new WindowManager.LayoutParams();
        toastParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        toastParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        toastParams.format = PixelFormat.TRANSLUCENT;
        toastParams.windowAnimations = android.R.style.Animation_Toast;
        toastParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        toastParams.setTitle("Toast");
        toastParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        toastParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // Lifts the window 64 dp above the bottom edge, converted to pixels.
        toastParams.y = DensityUtil.dp2px(64f);
    }

    @Override
    public void show(String text) {
        //只能用在主线程中
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        if (!isShowing()) {
            windowManager.addView(toastView, toastParams);
        }
        final TextView message = toastView.findViewById(android.R.id.message);
        message.setText(text);
        // The flag is set only after the view has been added, which keeps a later show from adding
        // the same view twice.
        isToastShow = true;
    }

    @Override
    public void hide() {
        if (toastView != null && toastView.getParent() != null) {
            windowManager.removeView(toastView);
            isToastShow = false;
        }
    }

    @Override
    public boolean isShowing() {
        return isToastShow;
    }
}
