/*
 * Adds a voice-call entry to the chat input's extension panel. It supplies the icon and title. A
 * click opens the audio call screen in outgoing mode, for the peer id and invite data given at
 * construction. Results from other activities are ignored.
 */
package com.zenderix.xinghe.module.message.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.zenderix.xinghe.R;
import com.zenderix.xinghe.module.bean.CallInviteBean;
import com.zenderix.xinghe.ui.activity.AudioCallActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class AppAudioPlugin implements IPluginModule {

    private Context mContext;
    private String tuid;
    private CallInviteBean bean;

    /**
     * Both values are stored as given and forwarded unchanged on every click. The extension's own
     * target id is not read here.
     */
    public AppAudioPlugin(String tuid, CallInviteBean bean) {
        this.tuid = tuid;
        this.bean = bean;
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.icon_message_extension_voice);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_voip_audio);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // The fragment must be attached when the click arrives, because getActivity() is
        // dereferenced. The call screen is started with the application context, not with the
        // activity.
        mContext = currentFragment.getActivity().getApplicationContext();
        AudioCallActivity.Companion.start(mContext, AudioCallActivity.AudioType.OUTGOING, tuid, bean);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
