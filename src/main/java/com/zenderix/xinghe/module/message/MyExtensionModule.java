/*
 * Chooses the chat input plugins by conversation type. Group, discussion and private chats get
 * image and camera, plus a card plugin for some logged-in users, and any other type gets image
 * alone.
 */
package com.zenderix.xinghe.module.message;

import com.zenderix.xinghe.App;
import com.zenderix.xinghe.module.message.plugin.AppBCardPlugin;
import com.zenderix.xinghe.module.message.plugin.AppCameraPlugin;
import com.zenderix.xinghe.module.message.plugin.AppImagePlugin;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class MyExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModules = new ArrayList<>();

        if (conversationType.equals(Conversation.ConversationType.GROUP) ||
                conversationType.equals(Conversation.ConversationType.DISCUSSION) ||
                conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            pluginModules.add(new AppImagePlugin());
            pluginModules.add(new AppCameraPlugin());
            // isLogin is checked first, so App.user is read only during a logged-in session, and
            // the card plugin also needs role type 1.
            if (App.isLogin() && App.user.getRoleType() == 1)
                pluginModules.add(new AppBCardPlugin());
        } else {
            pluginModules.add(new AppImagePlugin());
        }

        return pluginModules;

    }

}
