/*
 * Keeps a foreground service running with a high-importance "in call" notification. startSelf
 * launches it with startForegroundService on Android O and later, which obliges the service to
 * call startForeground soon after; onCreate does this through setForegroundNotification. Below O
 * it starts as an ordinary service and posts no notification. onDestroy removes the notification
 * again.
 */
package com.zenderix.xinghe.ui.xgreceiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.zenderix.xinghe.R;

public class NotificationService extends Service {
    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * The id is fixed, so every start reuses one notification slot.
     */
    private static final int notifyId = 1;
    private static final String channelId = "channelId";
    private static final String channelName = "channelName";

    public NotificationService() {
    }


    /**
     * 启动自己
     * @param context
     */
    public static void startSelf(Context context) {
        Intent startIntent = new Intent(context, NotificationService.class);
        // This check must match the one in setForegroundNotification: the system stops, with an
        // error, a service started through startForegroundService that never calls
        // startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(startIntent);
        } else {
            context.startService(startIntent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        setForegroundNotification();
    }

    private void setForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent nfIntent = new Intent(this, NotificationService.class);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, nfIntent, 0);
            // Creating a channel whose id already exists does not add a duplicate, so repeated
            // starts are harmless.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            notification = new Notification
                    .Builder(this, channelId)
                    .setSmallIcon(R.mipmap.icon_logo)
                    .setTicker("正在通话")
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("正在通话中")
                    .setContentIntent(pendingIntent)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .build();
            startForeground(notifyId, notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the ongoing notification from the status bar.
        stopForeground(true);
        super.onDestroy();
        if (notificationManager != null) {
            notificationManager = null;
        }
        if (notification != null) {
            notification = null;
        }
    }
}
