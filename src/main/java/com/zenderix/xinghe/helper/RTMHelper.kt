/*
 * Wraps the Agora RTM client in one shared helper that creates the client, logs in and runs call
 * invitations. `init` must run first. It builds the `RtmClient` and gets the call manager.
 * `login`, `inviteCall` and the other call methods use these through lateinit fields, so calling
 * them earlier throws `UninitializedPropertyAccessException`. An incoming invitation's JSON
 * content is parsed into a `CallInviteBean` and stored, and the audio or video call screen is
 * started. Each call-manager event is then passed on to the registered listeners. The last
 * outgoing and incoming invitations are kept in fields so that cancel, answer and refuse can act
 * on them later.
 */
package com.zenderix.xinghe.helper

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSON
import com.zenderix.xinghe.R
import com.zenderix.xinghe.module.bean.CallInviteBean
import com.zenderix.xinghe.ui.activity.AudioCallActivity
import com.zenderix.xinghe.ui.activity.VideoCallActivity
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import io.agora.rtm.ErrorInfo
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmCallEventListener
import io.agora.rtm.RtmCallManager
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmFileMessage
import io.agora.rtm.RtmImageMessage
import io.agora.rtm.RtmMediaOperationProgress
import io.agora.rtm.RtmMessage

/**
 * The constructor is private, so `getHelper` is the only way to get an instance. `mContext` is
 * used both to read the app id resource and to start the call activities.
 */
class RTMHelper private constructor(private val mContext: Context) {
    private val TAG: String = "RTMHelper"
    /**
     * Listeners are called in the order they were added. Adding the same listener twice makes it
     * receive each event twice. `removeEventListener` removes one occurrence per call.
     */
    private val listeners: MutableList<RtmCallEventListener> by lazy {
        ArrayList()
    }
    private lateinit var mRtmClient: RtmClient
    private lateinit var rtmCallManager: RtmCallManager
    /**
     * `token` and `userId` are set only in `login`'s success callback. They stay null until a
     * login succeeds.
     */
    private var token: String? = null
    private var userId: String? = null
    /**
     * Holds only the most recent outgoing invitation. Each `inviteCall` replaces it, so
     * `cancelLocalInvitation` reaches only the latest one.
     */
    private var localInvitation: LocalInvitation? = null
    /**
     * Set when an invitation arrives or through `setRemoteInvitation`. `answerCall` and
     * `refuseRemoteInvitation` act on whatever is stored here. It stays set after either call.
     */
    private var remoteInvitation: RemoteInvitation? = null

    companion object {
        /**
         * These values are compared against `CallInviteBean.callType` in the incoming-invitation
         * handler. Only 1 selects audio; 2 and any other value take the video branch.
         */
        const val STATE_AUDIO = 1
        const val STATE_VIDEO = 2
        private var mHelper: RTMHelper? = null
        /**
         * The first call creates the instance and keeps that call's context. Later calls return
         * the same helper and ignore their `context` argument.
         */
        fun getHelper(context: Context): RTMHelper = mHelper
            ?: RTMHelper(context).also {
                mHelper = it
            }

    }

    /**
     * Any exception from `createInstance` is logged and rethrown as a `RuntimeException`, so a
     * failed init stops the caller. Calling `init` again creates a new client and replaces the
     * call manager and its event listener.
     */
    fun init() {
        try {
            // The app id comes from the `agora_app_id` string resource. The listener below only
            // logs connection changes and text messages; its other callbacks are empty.
            mRtmClient = RtmClient.createInstance(
                mContext, mContext.getString(R.string.agora_app_id), object : RtmClientListener {
                    override fun onConnectionStateChanged(state: Int, reason: Int) {
                        Log.d(TAG, "Connection state changes to "
                                + state + " reason: " + reason)
                    }

                    override fun onMessageReceived(rtmMessage: RtmMessage, peerId: String) {
                        val message = rtmMessage.text
                        Log.d(TAG, "Message received  from $peerId$message")
                    }

                    override fun onImageMessageReceivedFromPeer(rtmImageMessage: RtmImageMessage?,
                        peerId: String?) {
                    }

                    override fun onFileMessageReceivedFromPeer(rtmFileMessage: RtmFileMessage?,
                        peerId: String?) {
                    }

                    override fun onMediaUploadingProgress(
                        progress: RtmMediaOperationProgress?,
                        requestId: Long,
                    ) {


                    }

                    override fun onMediaDownloadingProgress(
                        progress: RtmMediaOperationProgress?,
                        requestId: Long,
                    ) {
                    }

                    override fun onTokenExpired() {
                    }

                    override fun onPeersOnlineStatusChanged(status: MutableMap<String, Int>?) {
                    }
                })
        } catch (e: Exception) {
            Log.d(TAG, "RTM SDK init fatal error!")
            throw RuntimeException("You need to check the RTM init process.")
        }
        //用于控制SDK打印日志
        mRtmClient.setLogFilter(15)
        // The call manager belongs to the client just created, so this must come after
        // `createInstance` has succeeded.
        rtmCallManager=mRtmClient.rtmCallManager
        // Each override first calls `super`, which logs the event name. It then forwards the same
        // arguments to every registered listener.
        rtmCallManager.setEventListener(object :RtmCallEventImpl(){
            override fun onRemoteInvitationReceived(remoteInvitation: RemoteInvitation?) {
                super.onRemoteInvitationReceived(remoteInvitation)
                // If the invitation is null, it is not stored and no activity is started.
                // Listeners still receive the null below.
                remoteInvitation?.let {
                    setRemoteInvitation(it)
                    // The content is parsed with Gson, but `inviteCall` writes it with fastjson.
                    // Both sides must therefore agree on `CallInviteBean`'s field names. For
                    // example, content with `"callType":1` opens `AudioCallActivity` in INCOMING
                    // mode, while `"callType":2` opens `VideoCallActivity`.
                    val invite =
                        GsonUtils.fromJson(remoteInvitation.content,CallInviteBean::class.java )
                    LogUtils.dTag(TAG, invite.toString())
                    if (invite.callType == STATE_AUDIO) {
                        AudioCallActivity.start(mContext,
                            AudioCallActivity.AudioType.INCOMING,
                            bean = invite)
                    } else {
                        VideoCallActivity.start(mContext,
                            VideoCallActivity.VideoType.INCOMING,
                            bean = invite)
                    }
                }
                // Listeners are notified after the call screen has been started, so a screen that
                // registers itself during startup may already get this event.
                listeners.forEach {
                    it.onRemoteInvitationReceived(remoteInvitation)
                }
            }

            override fun onRemoteInvitationAccepted(remoteInvitation: RemoteInvitation?) {
                super.onRemoteInvitationAccepted(remoteInvitation)
                listeners.forEach {
                    it.onRemoteInvitationAccepted(remoteInvitation)
                }
            }

            override fun onRemoteInvitationRefused(remoteInvitation: RemoteInvitation?) {
                super.onRemoteInvitationRefused(remoteInvitation)
                listeners.forEach {
                    it.onRemoteInvitationRefused(remoteInvitation)
                }
            }

            override fun onRemoteInvitationCanceled(remoteInvitation: RemoteInvitation?) {
                super.onRemoteInvitationCanceled(remoteInvitation)
                listeners.forEach {
                    it.onRemoteInvitationCanceled(remoteInvitation)
                }
            }

            override fun onRemoteInvitationFailure(
                remoteInvitation: RemoteInvitation?,
                errorCode: Int,
            ) {
                super.onRemoteInvitationFailure(remoteInvitation, errorCode)
                listeners.forEach {
                    it.onRemoteInvitationFailure(remoteInvitation,errorCode)
                }
            }

            override fun onLocalInvitationReceivedByPeer(localInvitation: LocalInvitation?) {
                super.onLocalInvitationReceivedByPeer(localInvitation)
                listeners.forEach {
                    it.onLocalInvitationReceivedByPeer(localInvitation)
                }
            }

            override fun onLocalInvitationAccepted(
                localInvitation: LocalInvitation?,
                responseMessage: String?,
            ) {
                super.onLocalInvitationAccepted(localInvitation, responseMessage)
                listeners.forEach {
                    it.onLocalInvitationAccepted(localInvitation,responseMessage)
                }
            }

            override fun onLocalInvitationRefused(
                localInvitation: LocalInvitation?,
                responseMessage: String?,
            ) {
                super.onLocalInvitationRefused(localInvitation, responseMessage)
                listeners.forEach {
                    it.onLocalInvitationRefused(localInvitation,responseMessage)
                }
            }

            override fun onLocalInvitationCanceled(localInvitation: LocalInvitation?) {
                super.onLocalInvitationCanceled(localInvitation)
                listeners.forEach {
                    it.onLocalInvitationCanceled(localInvitation)
                }
            }

            override fun onLocalInvitationFailure(
                localInvitation: LocalInvitation?,
                errorCode: Int,
            ) {
                super.onLocalInvitationFailure(localInvitation, errorCode)
                listeners.forEach {
                    it.onLocalInvitationFailure(localInvitation, errorCode)
                }
            }

        })
    }

    /**
     * Login is asynchronous, and this returns before the result arrives. On success the token and
     * user id are kept. On failure the result is only logged, and the caller is not told.
     */
    fun login(token: String, userId: String) {
        mRtmClient.login(token, userId, object : ResultCallback<Void> {
            override fun onSuccess(responseInfo: Void?) {
                this@RTMHelper.token = token
                this@RTMHelper.userId = userId
                Log.d(TAG, "login success!")
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                Log.d(TAG, "login failure!")
            }
        })
    }


    fun addEventListener(listener: RtmCallEventListener) {
        listeners.add(listener)
    }

    fun removeEventListener(listener: RtmCallEventListener) {
        listeners.remove(listener)
    }

    /**
     * Public so a caller can set which incoming invitation `answerCall` and
     * `refuseRemoteInvitation` will act on.
     */
    fun setRemoteInvitation(invitation: RemoteInvitation) {
        this.remoteInvitation=invitation
    }

    /**
     * The bean is serialized to JSON as the invitation content. The peer's helper parses that
     * content in `onRemoteInvitationReceived`. Any earlier invitation in `localInvitation` is
     * overwritten without being cancelled.
     */
    fun inviteCall(peerUid: String, inviteBean: CallInviteBean) {
        localInvitation = rtmCallManager.createLocalInvitation(peerUid)
        localInvitation?.content = JSON.toJSONString(inviteBean)
        // Send success or failure is only logged. Events such as the peer accepting or refusing
        // reach callers through the listeners.
        rtmCallManager.sendLocalInvitation(localInvitation, object : ResultCallback<Void> {
            override fun onSuccess(responseInfo: Void?) {
                LogUtils.dTag(TAG, "send success")
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                LogUtils.dTag(TAG, "send failure " + errorInfo?.toString())
            }
        })
    }

    /**
     * Does nothing if no invitation has been sent. The callback is null, so the cancel result is
     * not reported, and the stored invitation is kept.
     */
    fun cancelLocalInvitation() {
        localInvitation?.let {
            rtmCallManager.cancelLocalInvitation(it, null)
        }
    }

    /**
     * Accepts the stored incoming invitation, or does nothing if none has been received. The
     * result callback is null.
     */
    fun answerCall() {
        remoteInvitation?.let {
            rtmCallManager.acceptRemoteInvitation(it, null)
        }
    }

    /**
     * Refuses the stored incoming invitation. It is a no-op when none is stored, and the result is
     * not reported.
     */
    fun refuseRemoteInvitation() {
        remoteInvitation?.let {
            rtmCallManager.refuseRemoteInvitation(it, null)
        }
    }

    /**
     * Logs out without a callback. The stored token, user id and invitations are left as they are.
     */
    fun logout() {
        mRtmClient.logout(null)
    }

    /**
     * A listener base whose methods only log the event name. `init` extends it so each forwarded
     * event is logged first. It is open so that callers can subclass it, override only the events
     * they need and pass it to `addEventListener`.
     */
    open class RtmCallEventImpl : RtmCallEventListener {

        override fun onRemoteInvitationReceived(remoteInvitation: RemoteInvitation?) {
            LogUtils.dTag("RtmCallEventImpl", "onRemoteInvitationReceived")
        }

        override fun onRemoteInvitationAccepted(remoteInvitation: RemoteInvitation?) {
            LogUtils.dTag("RtmCallEventImpl", "onRemoteInvitationAccepted")
        }

        override fun onRemoteInvitationRefused(remoteInvitation: RemoteInvitation?) {
            LogUtils.dTag("RtmCallEventImpl", "onRemoteInvitationRefused")
        }

        override fun onRemoteInvitationCanceled(remoteInvitation: RemoteInvitation?) {
            LogUtils.dTag("RtmCallEventImpl", "onRemoteInvitationCanceled")
        }

        override fun onRemoteInvitationFailure(
            remoteInvitation: RemoteInvitation?,
            errorCode: Int,
        ) {
            LogUtils.dTag("RtmCallEventImpl", "onRemoteInvitationFailure")
        }

        override fun onLocalInvitationReceivedByPeer(localInvitation: LocalInvitation?) {
            LogUtils.dTag("RtmCallEventImpl", "onLocalInvitationReceivedByPeer")
        }

        override fun onLocalInvitationAccepted(
            localInvitation: LocalInvitation?,
            responseMessage: String?,
        ) {
            LogUtils.dTag("RtmCallEventImpl", "onLocalInvitationAccepted")
        }

        override fun onLocalInvitationRefused(
            localInvitation: LocalInvitation?,
            responseMessage: String?,
        ) {
            LogUtils.dTag("RtmCallEventImpl", "onLocalInvitationRefused")
        }

        override fun onLocalInvitationCanceled(localInvitation: LocalInvitation?) {
            LogUtils.dTag("RtmCallEventImpl", "onLocalInvitationCanceled")
        }

        override fun onLocalInvitationFailure(localInvitation: LocalInvitation?, errorCode: Int) {
            LogUtils.dTag("RtmCallEventImpl", "onLocalInvitationFailure")
        }
    }
}
