/*
 * Builds the chat input plugins for voice and video calls from the permission flags in
 * canVoiceBean. The same target user id and invite data go to each plugin.
 */
package com.zenderix.xinghe.module.message;

import com.zenderix.xinghe.module.bean.CallInviteBean;
import com.zenderix.xinghe.module.bean.CanVoiceBean;
import com.zenderix.xinghe.module.message.plugin.AppAudioPlugin;
import com.zenderix.xinghe.module.message.plugin.AppVideoPlugin;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class CallExtensionModule extends DefaultExtensionModule {
    private CanVoiceBean canVoiceBean;
    private CallInviteBean inviteBean;

    /**
     * canVoiceBean must not be null because getPluginModules dereferences it; inviteBean is handed
     * unchanged to each plugin.
     */
    public CallExtensionModule(CanVoiceBean canVoiceBean, CallInviteBean inviteBean) {
        this.canVoiceBean = canVoiceBean;
        this.inviteBean = inviteBean;
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // The conversation type is ignored. With both flags false the list is empty, and with both
        // true the audio plugin comes before the video plugin.
        List<IPluginModule> pluginModules = new ArrayList<>();
        if (canVoiceBean.getCanVoice()) {
            // The id is read again for each plugin but comes from the same bean, so both plugins
            // target the same user.
            String tuid = canVoiceBean.getTuid();
            pluginModules.add(new AppAudioPlugin(tuid, inviteBean));
        }
        if (canVoiceBean.getCanVideo()) {
            String tuid = canVoiceBean.getTuid();
            pluginModules.add(new AppVideoPlugin(tuid, inviteBean));
        }
        return pluginModules;
    }
}
