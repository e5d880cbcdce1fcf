/*
 * Runs a one-to-one voice call screen that switches among outgoing, incoming and in-call control
 * panels. It creates an RTC engine and fetches call credentials from the server: it creates a call
 * when outgoing, or joins the invited channel when incoming. An outgoing call then sends an RTM
 * invitation that carries the channel name. RTMHelper events drive the rest: acceptance joins the
 * channel with the stored AgoraCallBean, shows the calling panel and starts a one-second timer
 * feeding both the duration label and the bound floating-window service, while refusal or
 * cancellation closes the screen. onDestroy releases the sound, service binding, timer, channel,
 * engine and listener.
 */
package com.zenderix.xinghe.ui.activity

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zenderix.xinghe.App
import com.zenderix.xinghe.R
import com.zenderix.xinghe.base.BaseActivity
import com.zenderix.xinghe.helper.RTMHelper
import com.zenderix.xinghe.http.HttpCallbackCompat
import com.zenderix.xinghe.http.HttpUtils
import com.zenderix.xinghe.module.bean.AgoraCallBean
import com.zenderix.xinghe.module.bean.CallInviteBean
import com.zenderix.xinghe.rx.AsyncCall
import com.zenderix.xinghe.service.FloatVideoWindowService
import com.zenderix.xinghe.utils.SoundUtil
import com.zenderix.xinghe.utils.TimeUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.rong.imkit.utilities.PermissionCheckUtil
import java.util.Timer
import kotlin.concurrent.timer

class AudioCallActivity : BaseActivity() {

    enum class AudioType {
        OUTGOING, INCOMING, CALLING
    }

    companion object {
        /**
         * uid is the callee id used to create an outgoing call. bean supplies the name and head
         * image shown, and for incoming calls the channel name to join. initType defaults to
         * OUTGOING, so the "audio_type" extra is always present.
         */
        fun start(context: Context, initType: AudioType = AudioType.OUTGOING, uid: String? = null, bean: CallInviteBean? = null) {
            // only one call screen may be open at a time
            ActivityUtils.getActivityList().forEach {
                if (it is AudioCallActivity || it is VideoCallActivity) return
            }
            val intent = Intent(context, AudioCallActivity::class.java)
                    .putExtra("audio_type", initType)
                    .putExtra("tuid", uid)
                    .putExtra("call_invite", bean)
            // This flag lets the screen be started from a context that is not an Activity, such as
            // the application context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    /**
     * This request code is matched in onRequestPermissionsResult to continue or abandon the call.
     */
    private val PERMISSION_REQ_ID_RECORD_AUDIO = 22
    private val permissions = arrayOf(
            Manifest.permission.RECORD_AUDIO
    )
    /**
     * This stays null until initializeAgoraEngine runs, which happens only after RECORD_AUDIO is
     * granted. The button handlers use ?. so taps before then change only the icons.
     */
    private var mRtcEngine: RtcEngine? = null
    /**
     * Both flags hold the current state of the mute and speaker toggles, and each is flipped after
     * its click is applied.
     */
    private var isMute = false
    private var isVoice = false
    /**
     * changeAudioType writes only its own parameter, so this field keeps the type read from the
     * intent even after the call connects.
     */
    internal var audioType = AudioType.OUTGOING

    /**
     * This is assigned only when the calling panel is bound, so timer ticks before that skip the
     * label.
     */
    internal var tvDuration: TextView? = null
    /**
     * This is filled by the server response. Both accept handlers join only when it is non-null,
     * so an acceptance that arrives before the response does not join the channel.
     */
    internal var agoraCallBean: AgoraCallBean? = null

    private val tuid by lazy { intent.getStringExtra("tuid") }

    /**
     * This can be null for an outgoing start without a bean, which leaves the name and avatar
     * empty. The incoming path dereferences it with !!.
     */
    private val callInviteBean: CallInviteBean? by lazy {
        intent.getSerializableExtra("call_invite") as CallInviteBean?
    }

    private val flControlParent by lazy { findViewById<FrameLayout>(R.id.fl_control) }

    private var audioId = 11

    /**
     * The RTM listener is registered before anything else so that invitation events arriving later
     * reach this screen. The control panel is shown before the permission check, so the UI appears
     * even while the permission prompt is open.
     */
    override fun onContentViewSet(savedInstanceState: Bundle?) {
        BarUtils.transparentStatusBar(this)
        RTMHelper.getHelper(this).addEventListener(callEventListener)

        audioType = intent.getSerializableExtra("audio_type") as AudioType

        changeAudioType(audioType)

        if (PermissionCheckUtil.checkPermissions(this, permissions)) {
            initAgoraEngineAndJoinChannel()
        } else {
            PermissionCheckUtil.requestPermissions(this, permissions, PERMISSION_REQ_ID_RECORD_AUDIO)
        }

        // Binding is asynchronous: floatBinder is set later in conn. isBind records whether the
        // bind succeeded, so onDestroy only unbinds a bound service.
        isBind = bindService(Intent(this, FloatVideoWindowService::class.java), conn, Context.BIND_AUTO_CREATE)

        // This only acts when overlay drawing is allowed. It shows the floating window and sends
        // the task to the back, and the call and timer keep running.
        findViewById<View>(R.id.iv_floating).setOnClickListener {
            if (PermissionCheckUtil.canDrawOverlays(this, true)) {
                addWindowFloating()
                moveTaskToBack(true)
            }
        }

        Glide.with(this).load(callInviteBean?.headImg).into(findViewById<ImageView>(R.id.civ_head))
        val tvName = findViewById<TextView>(R.id.tv_name)
        tvName.text = callInviteBean?.nickname

        // The only SoundUtil.stop call in this class is in onDestroy.
        SoundUtil.playRing(this)
    }

    /**
     * This is passed to RtcEngine.create, so its callbacks exist only once the engine has been
     * created.
     */
    private val mRtcEventHandler = object : IRtcEngineEventHandler() {
        /**Occurs when a remote user (Communication)/host (Live Broadcast) leaves the channel.
         * @param uid ID of the user whose audio state changes.
         * @param reason Reason why the user goes offline:
         *
         *  * [Constants.USER_OFFLINE_QUIT]:Quits the call
         *  * [Constants.USER_OFFLINE_DROPPED]:Drop offline
         *  * [Constants.USER_OFFLINE_BECOME_AUDIENCE]:Switch role to audience(only for host in live broadcast profile)
         *
         */
        override fun onUserOffline(uid: Int, reason: Int) {
            // For any offline reason, this plays the call-action sound, leaves the channel and
            // finishes. onDestroy then repeats the leave and destroys the engine.
            SoundUtil.playCallAction(this@AudioCallActivity)
            leaveChannel()
            finish()
        }

        /**Occurs when a remote user (Communication)/host (Live Broadcast) stops/resumes sending the audio stream.
         * @param uid ID of the user whose audio state changes.
         * @param muted Whether the remote user's audio stream is muted/unmuted:
         *
         *  * true: Muted.
         *  * false: Unmuted.
         *
         */
        override fun onUserMuteAudio(uid: Int, muted: Boolean) {
            runOnUiThread {
            }

        }
    }

    /**
     * The engine is created before the request so that joinChannel, called later from an accept
     * callback, finds mRtcEngine set. When the type is CALLING, only the engine is created.
     */
    private fun initAgoraEngineAndJoinChannel() {
        initializeAgoraEngine()
        if (audioType == AudioType.OUTGOING) {
            HttpUtils.compat().createAgoraCall("voice", tuid, App.TOKEN)
                    .compose(AsyncCall())
                    .subscribe(object : HttpCallbackCompat<AgoraCallBean>() {
                        override fun onFinish() {
                        }

                        override fun onSuccess(data: AgoraCallBean?, msg: String?) {
                            agoraCallBean = data

                            // No invite once the caller has hung up.
                            if (data != null && !isFinishing) {
                                // The invite carries this user's nickname and head image plus the
                                // uid and channel name from the response, so the callee can join
                                // the same channel.
                                val user = App.user
                                RTMHelper.getHelper(this@AudioCallActivity).inviteCall(tuid, CallInviteBean(user.nickname, user.headImg, data.uid, RTMHelper.STATE_AUDIO, data.channelName))
                            }
                        }
                    })
        } else if (audioType == AudioType.INCOMING) {
            // The channel name comes from the received invite.
            HttpUtils.compat().joinAgoraCall(callInviteBean!!.channelName, App.TOKEN)
                    .compose(AsyncCall())
                    .subscribe(object : HttpCallbackCompat<AgoraCallBean>() {
                        override fun onFinish() {

                        }

                        override fun onSuccess(data: AgoraCallBean?, msg: String?) {
                            agoraCallBean = data
                        }
                    })
        }
    }


    private fun initializeAgoraEngine() {
        try {
            // Any failure is logged and rethrown as a RuntimeException, which ends the activity
            // instead of letting it run without an engine.
            mRtcEngine = RtcEngine.create(baseContext, getString(R.string.agora_app_id), mRtcEventHandler)
        } catch (e: Exception) {
            LogUtils.e("initializeAgoraEngine", e.message)

            throw RuntimeException("NEED TO check rtc sdk init fatal error\n" + e.message)
        }

    }


    internal fun joinChannel(token: String, channelName: String, uid: String) {
        // The string uid is parsed with toInt, so a non-numeric uid throws NumberFormatException.
        // This also requires the engine to exist.
        mRtcEngine!!.joinChannel(token, channelName, "Extra Optional Data", uid.toInt())

    }


    private fun leaveChannel() {
        // The null check makes this a no-op when the engine was never created, for example after
        // permission was denied.
        if (mRtcEngine != null) mRtcEngine!!.leaveChannel()
    }


    /**
     * Inflation is posted to the UI thread because callers include RTM callbacks. Each call
     * discards the old panel and its listeners, then binds fresh ones.
     */
    internal fun changeAudioType(audioType: AudioType) {
        val layoutId = when (audioType) {
            AudioType.OUTGOING -> R.layout.layout_audio_control_outgoing
            AudioType.INCOMING -> R.layout.layout_audio_control_incoming
            AudioType.CALLING -> R.layout.layout_audio_control_calling
        }
        runOnUiThread {
            flControlParent.removeAllViews()
            val view = View.inflate(this, layoutId, null)
            bindView(view, audioType)
            flControlParent.addView(view)
        }
    }

    /**
     * tv_call_text is looked up on the activity because it sits outside the panel. Panel buttons
     * are looked up on the inflated view because it is not yet attached when this runs.
     */
    private fun bindView(view: View, audioType: AudioType) {
        when (audioType) {
            AudioType.OUTGOING -> {
                val tvCallText = findViewById<TextView>(R.id.tv_call_text)
                tvCallText.text = "等待对方接听…"
                val flHangup = view.findViewById<View>(R.id.fl_hangup)

                flHangup.setOnClickListener {
                    // The pending RTM invitation is cancelled before the screen closes.
                    RTMHelper.getHelper(this@AudioCallActivity).cancelLocalInvitation()
                    onBackPressed()
                }
            }
            AudioType.INCOMING -> {
                val tvCallText = findViewById<TextView>(R.id.tv_call_text)
                tvCallText.text = "邀请你通话"

                val llAccept = view.findViewById<View>(R.id.ll_accept)
                val llRefuse = view.findViewById<View>(R.id.ll_hangup)
                llAccept.setOnClickListener {
                    // Joining the channel happens afterwards, in onRemoteInvitationAccepted, using
                    // agoraCallBean from joinAgoraCall.
                    RTMHelper.getHelper(this@AudioCallActivity).answerCall()
                }
                llRefuse.setOnClickListener {
                    // This listener does not close the screen itself.
                    RTMHelper.getHelper(this@AudioCallActivity).refuseRemoteInvitation()
                }
            }
            AudioType.CALLING -> {
                val tvCallText = findViewById<TextView>(R.id.tv_call_text)
                tvCallText.text = ""

                val llMute = view.findViewById<View>(R.id.ll_mute)
                val llHangup = view.findViewById<View>(R.id.ll_hangup)
                val llVoice = view.findViewById<View>(R.id.ll_voice)
                val flMute = view.findViewById<View>(R.id.fl_mute)
                val flVoice = view.findViewById<View>(R.id.fl_voice)
                val ivMute = view.findViewById<ImageView>(R.id.iv_mute)
                val ivVoice = view.findViewById<ImageView>(R.id.iv_voice)

                // Keeping this reference lets the timer ticks update the label.
                tvDuration = view.findViewById(R.id.tv_duration)

                // A white background with a black icon marks the active state. The engine call
                // comes before the flag flips, so isMute ends up matching what was just applied.
                llMute.setOnClickListener {
                    if (isMute) {
                        flMute.setBackgroundResource(R.drawable.shape_trans_circle_bg)
                        ivMute.setImageResource(R.mipmap.ic_mute_white)
                        mRtcEngine?.muteLocalAudioStream(false)
                    } else {
                        flMute.setBackgroundResource(R.drawable.shape_white_circle_bg)
                        ivMute.setImageResource(R.mipmap.ic_mute_black)
                        mRtcEngine?.muteLocalAudioStream(true)
                    }
                    isMute = !isMute
                }

                llVoice.setOnClickListener {
                    if (isVoice) {
                        flVoice.setBackgroundResource(R.drawable.shape_trans_circle_bg)
                        ivVoice.setImageResource(R.mipmap.ic_voice_white)
                        mRtcEngine?.setEnableSpeakerphone(false)
                    } else {
                        flVoice.setBackgroundResource(R.drawable.shape_white_circle_bg)
                        ivVoice.setImageResource(R.mipmap.ic_voice_black)
                        mRtcEngine?.setEnableSpeakerphone(true)
                    }
                    isVoice = !isVoice

                }
                // Hanging up leaves the channel before closing the screen, and onDestroy finishes
                // the remaining cleanup.
                llHangup.setOnClickListener {
                    SoundUtil.playCallAction(this@AudioCallActivity)
                    leaveChannel()
                    onBackPressed()
                }
            }
        }
    }

    /**
     * This listener is registered in onContentViewSet and removed in onDestroy.
     */
    private val callEventListener = object : RTMHelper.RtmCallEventImpl() {
        // This runs on the caller side once the callee accepts. callTime is reset before the timer
        // starts.
        override fun onLocalInvitationAccepted(invitation: LocalInvitation?, response: String?) {
            super.onLocalInvitationAccepted(invitation, response)
            SoundUtil.playCallAction(this@AudioCallActivity)

            if (agoraCallBean != null) {
                joinChannel(agoraCallBean!!.token, agoraCallBean!!.channelName, agoraCallBean!!.uid)
                changeAudioType(AudioType.CALLING)
                callTime = 0
                // The timer is unnamed and non-daemon, with no initial delay and a 1000 ms period.
                // The first tick fires at once and shows 1 second; after 65 ticks, callTime is 65.
                timer = timer(null, false, 0L, 1000) {
                    callTime++
                    runOnUiThread {
                        // The counter is incremented on the timer thread, while the view and
                        // service updates are posted to the UI thread.
                        val text = cal(callTime)
                        tvDuration?.let { tvDuration?.text = cal(callTime) }
                        // This is skipped until the service has connected. Once it has, the
                        // floating window mirrors the call duration.
                        floatBinder?.service?.setTimeText(text)
                    }
                }
            }
        }

        // The callee declined, so the caller's screen closes.
        override fun onLocalInvitationRefused(invitation: LocalInvitation?, response: String?) {
            super.onLocalInvitationRefused(invitation, response)

            runOnUiThread { onBackPressed() }
        }

        // This runs on the callee side after answering and takes the same steps as the caller,
        // except that the sound plays after the panel switch.
        override fun onRemoteInvitationAccepted(invitation: RemoteInvitation?) {
            super.onRemoteInvitationAccepted(invitation)
            if (agoraCallBean != null) {
                joinChannel(agoraCallBean!!.token, agoraCallBean!!.channelName, agoraCallBean!!.uid)
                changeAudioType(AudioType.CALLING)
                SoundUtil.playCallAction(this@AudioCallActivity)
                callTime = 0
                timer = timer(null, false, 0L, 1000) {
                    callTime++
                    runOnUiThread {
                        val text = cal(callTime)
                        tvDuration?.let { tvDuration?.text = cal(callTime) }
                        floatBinder?.service?.setTimeText(text)
                    }
                }
            }
        }

        override fun onRemoteInvitationCanceled(invitation: RemoteInvitation?) {
            super.onRemoteInvitationCanceled(invitation)
            // Because audioType keeps its initial value, this check holds for any screen opened as
            // incoming, even after the call has connected.
            if (audioType == AudioType.INCOMING){
                runOnUiThread { onBackPressed() }
            }
        }

        override fun onRemoteInvitationRefused(invitation: RemoteInvitation?) {
            super.onRemoteInvitationRefused(invitation)
            runOnUiThread { onBackPressed() }
        }
    }

    internal var callTime = 0
    /**
     * Seconds become milliseconds before formatting: 3725 becomes 3725000.
     */
    internal fun cal(second: Int): String {
        return TimeUtils.format_Hours_Minute_Second(second.toLong() * 1000)
    }

    internal var timer: Timer? = null

    /**
     * This is set when the service connects. The cast assumes the service returns a MyBinder.
     */
    internal var floatBinder: FloatVideoWindowService.MyBinder? = null
    private var isBind = false
    private val conn = object : ServiceConnection {
        // A disconnect leaves floatBinder unchanged.
        override fun onServiceDisconnected(name: ComponentName?) {
        }

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            floatBinder = binder as FloatVideoWindowService.MyBinder
        }
    }

    private fun addWindowFloating() {
        // This does nothing until floatBinder has been set.
        floatBinder?.service?.showFloating(1)
    }

    /**
     * The flag ensures that unbindService runs at most once, and only after a successful bind.
     */
    private fun stopWindowFloating() {
        if (isBind) {
            unbindService(conn)
            isBind = false
        }
    }


    /**
     * If the record permission is denied, the screen closes. If it is granted, setup resumes
     * exactly as it would have in onContentViewSet.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            PERMISSION_REQ_ID_RECORD_AUDIO -> if (PermissionCheckUtil.checkPermissions(this, permissions)) {

                initAgoraEngineAndJoinChannel()
            } else {
                onBackPressed()
            }
        }
    }

    /**
     * The timer is cancelled so that no further ticks run for this activity. leaveChannel is
     * called before RtcEngine.destroy, and the listener is removed so that later RTM events skip
     * this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        SoundUtil.stop()
        stopWindowFloating()
        timer?.cancel()
        timer = null
        leaveChannel()
        RtcEngine.destroy()
        RTMHelper.getHelper(this).removeEventListener(callEventListener)
    }

    /**
     * BaseActivity uses this layout.
     */
    override fun layoutId(): Int {
        return R.layout.activity_audio_call
    }

}
