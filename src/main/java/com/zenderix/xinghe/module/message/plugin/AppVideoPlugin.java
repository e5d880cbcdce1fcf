/*
 * Adds a video-call entry to the chat extension panel. It supplies the icon and title. A click
 * opens the video call screen in outgoing mode, for the peer id and invite data passed to the
 * constructor. Results from other activities are ignored.
 */
package com.zenderix.xinghe.module.message.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.zenderix.xinghe.R;
import com.zenderix.xinghe.module.bean.CallInviteBean;
import com.zenderix.xinghe.ui.activity.VideoCallActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class AppVideoPlugin implements IPluginModule {

        private Context mContext;
        private String tuid;
        private CallInviteBean bean;

        /**
         * The peer id and invite bean are kept as given and reused on every click. The extension's
         * target id plays no part.
         */
        public AppVideoPlugin(String tuid, CallInviteBean bean) {
                this.tuid = tuid;
                this.bean = bean;
        }

        @Override
        public Drawable obtainDrawable(Context context) {
                return ContextCompat.getDrawable(context, R.drawable.icon_message_extension_video);
        }

        @Override
        public String obtainTitle(Context context) {
                return context.getString(R.string.rc_voip_video);
        }

        @Override
        public void onClick(Fragment currentFragment, RongExtension extension) {
                // The fragment must be attached, since getActivity() is dereferenced. The call
                // screen receives the application context, not the activity.
                mContext = currentFragment.getActivity().getApplicationContext();
                VideoCallActivity.Companion.start(mContext, VideoCallActivity.VideoType.OUTGOING, tuid, bean);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }
}
