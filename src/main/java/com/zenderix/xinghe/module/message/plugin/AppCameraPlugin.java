/*
 * Extension-panel entry that takes a photo and sends it into the current private conversation as
 * an image message. A click records the target id and creates an ImageSelector. It then opens the
 * camera at once if camera and storage permissions are held, or asks the extension to request
 * them. The permission callback then opens the camera or shows which permissions were denied.
 * Either way the captured file arrives in the shared callback, which wraps its path as a file URI
 * and hands it to the IM SDK.
 */
package com.zenderix.xinghe.module.message.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.zenderix.xinghe.R;
import com.zenderix.xinghe.widget.image.selector.ImageSelector;
import com.zenderix.xinghe.widget.image.selector.SingleCallback;
import com.zenderix.xinghe.widget.toast.ToastManager;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.File;

public class AppCameraPlugin implements IPluginModule , IPluginRequestPermissionResultCallback {

    /**
     * Created on every click and reused by the permission callback, so onClick must run before
     * onRequestPermissionResult.
     */
    ImageSelector imageSelector;
    private Context context;
    private static final String TAG = "AppCameraPlugin";
    private String targetId;

    /**
     * One instance serves both the direct path and the post-permission camera path. It reads
     * targetId when the photo arrives, so it uses whatever the latest click stored.
     */
    private SingleCallback callback = new SingleCallback() {

        @Override
        public void onSelect(File file) {
            String localPath = file.getAbsolutePath();
            // The same file URI is passed as both the thumbnail URI and the local image URI.
            final ImageMessage message = ImageMessage.obtain(Uri.parse("file://" + localPath), Uri.parse("file://" + localPath));
            // Sent as PRIVATE whatever the extension's conversation type is, with null push
            // content and push data. Only errors are reported to the user, as a toast with the
            // error code appended.
            RongIM.getInstance().sendImageMessage(Conversation.ConversationType.PRIVATE, targetId, message, null, null, new RongIMClient.SendImageMessageCallback() {
                @Override
                public void onAttached(Message message) {
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode e) {
                    ToastManager.getInstance().show("发送失败->" + e);
                }

                @Override
                public void onSuccess(Message message) {

                }

                @Override
                public void onProgress(Message message, int progress) {

                }
            });
        }

    };


    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.icon_message_extension_camera);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.take_photo);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {

        context = currentFragment.getActivity().getApplicationContext();
        targetId = extension.getTargetId();
        String[] permissions = getCameraPermissions();
        imageSelector = ImageSelector.with(currentFragment.getActivity());
        if (PermissionCheckUtil.checkPermissions(currentFragment.getActivity(), permissions)) {
            imageSelector.startCamera(10000, false, callback);
        } else {
            // This plugin is passed as the callback, so the outcome of request code 255 comes back
            // to onRequestPermissionResult below.
            extension.requestPermissionForPluginResult(permissions, 255, this);
        }

    }

    /**
     * Camera access plus external storage read and write. The same array is both checked and
     * requested.
     */
    public static String[] getCameraPermissions() {
        return new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension rongExtension, int requestCode, String[] permissions, int[] grantResults) {

        // Re-checks the current permission state through PermissionCheckUtil rather than reading
        // grantResults. The camera then opens with the same arguments as the direct path in
        // onClick.
        if (PermissionCheckUtil.checkPermissions(fragment.getActivity(), permissions))
            imageSelector.startCamera(10000, false, callback);
        else
            rongExtension.showRequestPermissionFailedAlter(PermissionCheckUtil.getNotGrantedPermissionMsg(context, permissions, grantResults));

        // Returns true for every request code, which reports the result as handled.
        return true;
    }


}
