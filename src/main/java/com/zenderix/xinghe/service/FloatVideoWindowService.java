package com.zenderix.xinghe.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.xinghe.R;
import com.zenderix.xinghe.ui.activity.AudioCallActivity;
import com.zenderix.xinghe.ui.activity.VideoCallActivity;
import com.zenderix.xinghe.ui.xgreceiver.NotificationService;
import com.zenderix.xinghe.utils.DensityUtil;

/**
 * 通话悬浮窗：bound by a call screen for its whole life, so it also keeps the ongoing-call notification
 * (NotificationService) up meanwhile. While the screen is in the background the call floats over other apps with
 * its running time; a tap on it brings the call screen back.
 */
public class FloatVideoWindowService extends Service {
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;

    private final MyBinder binder = new MyBinder();
    private WindowManager windowManager;
    private View floatView;
    private TextView tvTime;
    private String timeText = "";

    public class MyBinder extends Binder {
        public FloatVideoWindowService getService() {
            return FloatVideoWindowService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        NotificationService.startSelf(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * @param type TYPE_AUDIO (1) or TYPE_VIDEO (0): the icon shown, and the screen a tap goes back to
     */
    public void showFloating(int type) {
        hideFloating();
        int pad = DensityUtil.DP_8;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(Color.WHITE);
        ImageView icon = new ImageView(this);
        icon.setImageResource(type == TYPE_AUDIO ? R.mipmap.ic_msg_voice : R.mipmap.ic_msg_video);
        layout.addView(icon);
        tvTime = new TextView(this);
        tvTime.setText(timeText);
        layout.addView(tvTime);
        layout.setOnClickListener(v -> {
            hideFloating();
            Class<?> screen = type == TYPE_AUDIO ? AudioCallActivity.class : VideoCallActivity.class;
            startActivity(new Intent(this, screen)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        });

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        params.x = pad * 2;
        params.y = pad * 10;
        floatView = layout;
        windowManager.addView(floatView, params);
    }

    /**
     * The running call time, shown in the floating window whenever it is up.
     */
    public void setTimeText(String text) {
        timeText = text;
        if (tvTime != null) tvTime.setText(text);
    }

    private void hideFloating() {
        if (floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
            tvTime = null;
        }
    }

    @Override
    public void onDestroy() {
        hideFloating();
        stopService(new Intent(this, NotificationService.class));
        super.onDestroy();
    }
}
