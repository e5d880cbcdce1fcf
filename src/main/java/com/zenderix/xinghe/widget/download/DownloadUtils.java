/*
 * Queues an APK in the system download service and registers a receiver for download-complete
 * broadcasts. The receiver acts only on this download's ID and unregisters itself. It then opens
 * the file with the package installer, or shows a failure toast when no file came back.
 */
package com.zenderix.xinghe.widget.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.zenderix.xinghe.utils.Utils;
import com.zenderix.xinghe.widget.toast.ToastManager;

/**
 * 版本更新下载: downloads the new version's APK with the system's download manager, which shows the progress in a
 * notification, and opens the installer once the download has completed.
 */
public class DownloadUtils {

    /**
     * The same MIME type is used for the request and for the view intent, so the installer is
     * offered the file.
     */
    private static final String APK = "application/vnd.android.package-archive";

    public static void download(String url, String version) {
        Context context = Utils.getApp();
        final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // For version "2.1" the title is the app label followed by " 2.1", and the file is
        // update_2.1.apk in the app's external Downloads folder.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()) + " " + version)
                .setMimeType(APK)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "update_" + version + ".apk");
        final long id = manager.enqueue(request);
        ToastManager.getInstance().show("正在下载新版本");

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Broadcasts for other downloads are ignored, and the receiver stays registered.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                    return;
                }
                c.unregisterReceiver(this);
                // A null URI here means the download did not produce a file.
                Uri apk = manager.getUriForDownloadedFile(id);
                if (apk == null) {
                    ToastManager.getInstance().show("新版本下载失败");
                    return;
                }
                // NEW_TASK is needed because this context is not an Activity; the read grant lets
                // the installer open the content URI.
                c.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(apk, APK)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From API 33, a receiver registered at runtime takes an export flag; exported lets the
        // download service's broadcast reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
