/*
 * Holds the app's single IM setup. init starts RongIM, registers the app's message classes and the
 * providers that draw them, and swaps in MyExtensionModule. It also adds an observer that posts
 * the private unread count as a "show_unread_message" event. The singleton also keeps a record of
 * the conversation on screen, which a screen sets and later clears by its targetId. It sends
 * picked images as one image message each.
 */
package com.zenderix.xinghe.module.message.contacts;

import android.app.Application;
import android.net.Uri;

import com.zenderix.xinghe.BuildConfig;
import com.zenderix.xinghe.event.EventHelper;
import com.zenderix.xinghe.module.message.MyExtensionModule;
import com.zenderix.xinghe.module.message.bean.ConversationRecord;
import com.zenderix.xinghe.module.message.customize.CallTipMessage;
import com.zenderix.xinghe.module.message.customize.CommonMessage;
import com.zenderix.xinghe.module.message.customize.ConsultOrderMessage;
import com.zenderix.xinghe.module.message.customize.ConsultReadTipMessage;
import com.zenderix.xinghe.module.message.customize.ConsultStartTipMessage;
import com.zenderix.xinghe.module.message.customize.MentorInfoMessage;
import com.zenderix.xinghe.module.message.customize.OrderMessage;
import com.zenderix.xinghe.module.message.customize.UserInfoFillMessage;
import com.zenderix.xinghe.module.message.customize.UserInfoMessage;
import com.zenderix.xinghe.module.message.messageModule.SealContactNotificationMessage;
import com.zenderix.xinghe.module.message.messageModule.SealGroupNotificationMessage;
import com.zenderix.xinghe.module.message.provider.CallTipMessageProvider;
import com.zenderix.xinghe.module.message.provider.CommonMessageProvider;
import com.zenderix.xinghe.module.message.provider.ConsultOrderMessageProvider;
import com.zenderix.xinghe.module.message.provider.ConsultReadTipMessageProvider;
import com.zenderix.xinghe.module.message.provider.ConsultStartTipMessageProvider;
import com.zenderix.xinghe.module.message.provider.MentorInfoMessageProvider;
import com.zenderix.xinghe.module.message.provider.OrderMessageProvider;
import com.zenderix.xinghe.module.message.provider.UserInfoFillMessageProvider;
import com.zenderix.xinghe.module.message.provider.UserInfoMessageProvider;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

import java.util.List;

/**
 * 融云管理：初始化、自定义消息与扩展模块的注册、当前会话记录、图片消息发送
 */
public class IMManager {
    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile IMManager instance;

    /**
     * The conversation on screen, null when none.
     */
    private ConversationRecord lastConversationRecord;
    /**
     * The observer is kept in a field so that one instance is the one registered; 4 unread private
     * messages post 4.
     */
    private final IUnReadMessageObserver unreadObserver = count -> EventHelper.post("show_unread_message", count);

    private IMManager() {
    }

    public static IMManager getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (IMManager.class) {
                if (instance == null) {
                    instance = new IMManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts IM with the app key, registers the app's messages with their providers, puts
     * MyExtensionModule in the default module's place, and posts the unread count for the message
     * tab's badge whenever it changes.
     */
    public void init(Application app) {
        // The app key comes from the build config, and every registration below comes after this
        // call.
        RongIM.init(app, BuildConfig.RONG_APPKEY);

        // Eleven message types are registered here but only nine providers below; the two Seal
        // notification types get no provider in this list.
        RongIM.registerMessageType(MentorInfoMessage.class);
        RongIM.registerMessageType(OrderMessage.class);
        RongIM.registerMessageType(UserInfoFillMessage.class);
        RongIM.registerMessageType(UserInfoMessage.class);
        RongIM.registerMessageType(CallTipMessage.class);
        RongIM.registerMessageType(CommonMessage.class);
        RongIM.registerMessageType(ConsultOrderMessage.class);
        RongIM.registerMessageType(ConsultReadTipMessage.class);
        RongIM.registerMessageType(ConsultStartTipMessage.class);
        RongIM.registerMessageType(SealContactNotificationMessage.class);
        RongIM.registerMessageType(SealGroupNotificationMessage.class);

        // Each provider draws its own message type in the chat.
        RongIM.registerMessageTemplate(new MentorInfoMessageProvider());
        RongIM.registerMessageTemplate(new OrderMessageProvider());
        RongIM.registerMessageTemplate(new UserInfoFillMessageProvider());
        RongIM.registerMessageTemplate(new UserInfoMessageProvider());
        RongIM.registerMessageTemplate(new CallTipMessageProvider());
        RongIM.registerMessageTemplate(new CommonMessageProvider());
        RongIM.registerMessageTemplate(new ConsultOrderMessageProvider());
        RongIM.registerMessageTemplate(new ConsultReadTipMessageProvider());
        RongIM.registerMessageTemplate(new ConsultStartTipMessageProvider());

        initExtensionModule();

        RongIM.getInstance().addUnReadMessageCountChangedObserver(unreadObserver, Conversation.ConversationType.PRIVATE);
    }

    /**
     * 用 MyExtensionModule 替换默认的（或先前的）扩展模块；其它子类如通话模块保留
     */
    private void initExtensionModule() {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        for (IExtensionModule module : moduleList) {
            // getClass() == matches the default module itself but none of its subclasses.
            // instanceof also removes a MyExtensionModule left by an earlier init. So from the
            // default module, an old MyExtensionModule and a call module, only the call module
            // stays before a new MyExtensionModule is added.
            if (module.getClass() == DefaultExtensionModule.class || module instanceof MyExtensionModule) {
                RongExtensionManager.getInstance().unregisterExtensionModule(module);
            }
        }
        RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule());
    }

    public void setLastConversationRecord(String targetId, Conversation.ConversationType type) {
        // Each call builds a new record and replaces the field rather than changing the old
        // record.
        ConversationRecord record = new ConversationRecord();
        record.targetId = targetId;
        record.conversationType = type;
        lastConversationRecord = record;
    }

    /**
     * Clears the record only when it is this conversation's: a newer screen may have set its own.
     */
    public void clearConversationRecord(String targetId) {
        // A null targetId never matches: with "a" recorded, clearing "b" or null leaves the record
        // set.
        if (lastConversationRecord != null && lastConversationRecord.targetId != null
                && lastConversationRecord.targetId.equals(targetId)) {
            lastConversationRecord = null;
        }
    }

    /**
     * 发送图片消息，origin 为是否发送原图
     */
    public void sendImageMessage(Conversation.ConversationType type, String targetId, List<Uri> imageList, boolean origin) {
        // One message is sent per Uri, in list order; an empty list sends nothing.
        for (Uri uri : imageList) {
            // The same Uri is given as both the thumbnail and the local image.
            ImageMessage imageMessage = ImageMessage.obtain(uri, uri);
            imageMessage.setIsFull(origin);
            // All three callbacks are null, so no send result reaches the caller.
            RongIM.getInstance().sendImageMessage(type, targetId, imageMessage, null, null, null);
        }
    }
}
