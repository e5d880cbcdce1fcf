/*
 * Runs a one-to-one video call screen: it shows the peer's avatar and name, plays a ring, checks
 * microphone and camera permission, then creates the RTC engine and asks the server either to
 * create a call (outgoing) or to join the caller's channel (incoming). RTM call events then drive
 * the call: on acceptance the activity joins the channel with the stored AgoraCallBean, swaps the
 * control panel to the in-call layout and starts a one-second timer. That timer updates both the
 * on-screen duration and the floating window reached through the bound FloatVideoWindowService.
 * RTC events place the remote video in whichever container the local preview does not hold, and
 * close the screen when the peer leaves. onDestroy stops the ring, unbinds the service, cancels
 * the timer, leaves the channel, destroys the engine and removes the call listener.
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
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.rong.imkit.utilities.PermissionCheckUtil
import java.util.Timer
import kotlin.concurrent.timer

class VideoCallActivity : BaseActivity() {
    /**
     * Read lazily from the "tuid" extra and used only on outgoing calls, as the callee for
     * createAgoraCall and inviteCall.
     */
    private val tuid by lazy { intent.getStringExtra("tuid") }
    /**
     * Read on first access; null when start() was given no CallInviteBean. The avatar and name in
     * onContentViewSet read it for both outgoing and incoming calls.
     */
    private val callInviteBean: CallInviteBean? by lazy { intent.getSerializableExtra("call_invite") as CallInviteBean? }
    /**
     * changeVideoType replaces this container's single child each time the call state changes.
     */
    private val flControlParent: FrameLayout by lazy { findViewById<FrameLayout>(R.id.fl_control) }

    //层级关系智能调整用
    private var isLocalLarge = false
    /**
     * Stays null until permissions are granted and initializeAgoraEngine runs; joinChannel,
     * setupLocalVideo and setupRemoteVideo dereference it with !!.
     */
    private var mRtcEngine: RtcEngine? = null

    //声网频道接入 信息
    var agoraCallBean: AgoraCallBean? = null

    //远端ID
    var remoteUid = 0


    //通话时长更新
    var timer: Timer? = null
    /**
     * Set only when the CALLING panel is bound, so timer ticks before that update nothing here.
     */
    var tvDuration: TextView? = null
    /**
     * Reset to 0 on acceptance and incremented once per timer tick.
     */
    var callTime = 0//已通话秒数

    //权限
    private val permissions = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CAMERA
    )
    private val PERMISSION_REQ_ID_RECORD_VIDEO = 22

    /**
     * Overwritten from the "video_type" extra in onContentViewSet; changeVideoType does not update
     * it, so during a call it still holds the starting direction.
     */
    var videoType: VideoType = VideoType.OUTGOING

    /**
     * Null until conn receives the service binder, so floating-window calls made through ?. do
     * nothing before then.
     */
    var floatBinder: FloatVideoWindowService.MyBinder? = null

    override fun onContentViewSet(savedInstanceState: Bundle?) {
        BarUtils.transparentStatusBar(this)

        RTMHelper.getHelper(this).addEventListener(callEventListener)
        // The cast has no null check, so the extra must be present; start() always puts one.
        videoType = intent.getSerializableExtra("video_type") as VideoType
        changeVideoType(videoType)
        // The engine is created here only when both permissions are already held; otherwise
        // onRequestPermissionsResult continues the setup.
        if (PermissionCheckUtil.checkPermissions(this, permissions)) {
            initAgoraEngineAndJoinChannel()
        } else {
            PermissionCheckUtil.requestPermissions(this, permissions, PERMISSION_REQ_ID_RECORD_VIDEO)
        }
        //绑定悬浮窗口服务,用于自定义浮窗的显示
        //获取binder 用来显示浮窗
        isBind = bindService(Intent(this, FloatVideoWindowService::class.java), conn, BIND_AUTO_CREATE)

        findViewById<View>(R.id.iv_floating).setOnClickListener {
            // The window floats and the task moves to the back only when overlay drawing is
            // allowed; the activity is not finished, so the call keeps running.
            if (PermissionCheckUtil.canDrawOverlays(this, true)) {
                addWindowFloating()
                moveTaskToBack(true)
            }
        }
        // Tapping the small view swaps the streams: with isLocalLarge false, local is in fl_small;
        // after a tap it becomes true, local moves to fl_large and the remote, if one has joined,
        // moves to fl_small.
        findViewById<View>(R.id.fl_small).setOnClickListener {
            isLocalLarge = !isLocalLarge
            setupLocalVideo(isLocalLarge)
            if (remoteUid > 0) {
                setupRemoteVideo(remoteUid, !isLocalLarge)
            }
        }

        Glide.with(this)
            .load(callInviteBean?.headImg)
            .into(findViewById<ImageView>(R.id.civ_head))
        findViewById<TextView>(R.id.tv_name).text = callInviteBean?.nickname
        // The ring is stopped by SoundUtil.stop() in onDestroy.
        SoundUtil.playRing(this)
    }

    /**
     * Despite its name, this does not join the channel; it saves the server's AgoraCallBean, and
     * the accept handlers in callEventListener join with it. A CALLING start makes no request.
     */
    private fun initAgoraEngineAndJoinChannel() {
        initializeAgoraEngine()  // 初始化Rtc引擎
        setupVideoConfig()  // 配置Rtc引擎(video)
        setupLocalVideo(false)  // 配置本地视频窗口
        if (videoType == VideoType.OUTGOING) {
            HttpUtils.compat().createAgoraCall("video", tuid, App.TOKEN)
                .compose(AsyncCall())
                .subscribe(object : HttpCallbackCompat<AgoraCallBean>() {
                    override fun onSuccess(data: AgoraCallBean?, msg: String?) {
                        agoraCallBean = data
                        // No invite once the caller has hung up.
                        data?.takeUnless { isFinishing }?.let {
                            // The invite carries the caller's own nickname and avatar plus the
                            // channel from the server, so the callee can join the same channel.
                            val user = App.user
                            RTMHelper.getHelper(this@VideoCallActivity).inviteCall(
                                tuid, CallInviteBean(
                                    user.nickname,
                                    user.headImg,
                                    data.uid,
                                    0,
                                    data.channelName
                                )
                            )
                        }
                    }

                    override fun onFinish() {
                    }
                })
        } else if (videoType == VideoType.INCOMING) {
            // An incoming start needs a CallInviteBean, because its channelName is dereferenced
            // with !!.
            HttpUtils.compat().joinAgoraCall(callInviteBean!!.channelName, App.TOKEN)
                .compose(AsyncCall())
                .subscribe(object : HttpCallbackCompat<AgoraCallBean>() {
                    override fun onSuccess(data: AgoraCallBean?, msg: String?) {
                        // Read by onRemoteInvitationAccepted to join the channel once this side
                        // answers.
                        agoraCallBean = data
                    }

                    override fun onFinish() {
                    }
                })
        }
    }

    private fun initializeAgoraEngine() {
        try {
            mRtcEngine = RtcEngine.create(
                baseContext,
                getString(R.string.agora_app_id),
                mRtcEventHandler
            )
        } catch (e: Exception) {
            // Failure is logged and rethrown, so the activity crashes instead of running without
            // an engine.
            LogUtils.e("Video", e.message)
            throw RuntimeException("NEED TO check rtc sdk init fatal error\n" + e.message)
        }
    }

    fun joinChannel(token: String, channelName: String, uid: String) {
        // The uid string must parse as an Int, or toInt throws; the engine must already exist.
        mRtcEngine!!.joinChannel(token, channelName, "Extra Optional Data", uid.toInt())
    }

    fun leaveChannel() {
        // Does nothing when the engine was never created, for example when permission was denied.
        mRtcEngine?.leaveChannel()

    }


    private fun setupVideoConfig() {

        // Video must be enabled before the encoder settings and video canvases take effect; frames
        // are fixed at 640x360, 15 fps, portrait.
        mRtcEngine?.enableVideo()
        mRtcEngine?.setVideoEncoderConfiguration(
            VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_640x360,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
            )
        )
    }

    /**
     * Clears the chosen container and adds a fresh renderer surface; uid 0 in the canvas binds it
     * to the local camera.
     */
    private fun setupLocalVideo(isLarge: Boolean) {
        val view =
            if (isLarge) findViewById<FrameLayout>(R.id.fl_large) else findViewById<FrameLayout>(R.id.fl_small)
        view.visibility = View.VISIBLE
        view.removeAllViews()
        val surface = RtcEngine.CreateRendererView(baseContext)
        // The small surface is put in the media-overlay layer so it draws above the full-screen
        // surface.
        if (!isLarge) surface.setZOrderMediaOverlay(true)
        view.addView(surface)
        mRtcEngine!!.setupLocalVideo(
            VideoCanvas(
                surface,
                VideoCanvas.RENDER_MODE_HIDDEN,
                0
            )
        )
    }

    /**
     * Like setupLocalVideo, but the canvas uid selects which remote user's stream fills the
     * surface.
     */
    fun setupRemoteVideo(uid: Int, isLarge: Boolean) {
        val view =
            if (isLarge) findViewById<FrameLayout>(R.id.fl_large) else findViewById<FrameLayout>(R.id.fl_small)
        view.removeAllViews()
        val surface = RtcEngine.CreateRendererView(baseContext)
        if (!isLarge) surface.setZOrderMediaOverlay(true)

        view.addView(surface)
        mRtcEngine!!.setupRemoteVideo(VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid))
    }

    /**
     * OUTGOING and INCOMING come from start(); CALLING is applied after an invitation is accepted.
     */
    enum class VideoType {
        OUTGOING,
        INCOMING,
        CALLING
    }

    fun changeVideoType(type: VideoType) {
        val layout = when (type) {
            VideoType.OUTGOING -> R.layout.layout_audio_control_outgoing
            VideoType.INCOMING -> R.layout.layout_video_control_incoming
            VideoType.CALLING -> R.layout.layout_video_control_calling
        }
        // Posted to the UI thread because the RTM callbacks that call this may run elsewhere.
        runOnUiThread {
            flControlParent.removeAllViews()
            val view = View.inflate(this@VideoCallActivity, layout, null)
            bindView(view, type)
            flControlParent.addView(view)
        }
    }

    /**
     * Controls are looked up on the inflated view, which is not attached yet, while the title,
     * head and name are looked up on the activity's own layout.
     */
    private fun bindView(view: View, type: VideoType) {
        when (type) {
            VideoType.OUTGOING -> {
                findViewById<TextView>(R.id.tv_call_text).text = "等待对方接听…"
                view.findViewById<View>(R.id.fl_hangup).setOnClickListener {
                    // Cancelling the RTM invitation first lets the callee's side receive
                    // onRemoteInvitationCanceled before this screen closes.
                    RTMHelper.getHelper(this).cancelLocalInvitation()
                    onBackPressed()
                }
            }
            VideoType.INCOMING -> {
                findViewById<TextView>(R.id.tv_call_text).text = "邀请你视频通话"
                val llHangup = view.findViewById<View>(R.id.ll_hangup)
                view.findViewById<View>(R.id.ll_accept).setOnClickListener {
                    RTMHelper.getHelper(this).answerCall()
                }
                llHangup.setOnClickListener {
                    // The screen closes when onRemoteInvitationRefused arrives and calls
                    // onBackPressed.
                    RTMHelper.getHelper(this).refuseRemoteInvitation();
                }
            }
            VideoType.CALLING -> {
                findViewById<TextView>(R.id.tv_call_text).text = ""
                // Avatar and name are hidden so the video is uncovered during the call.
                findViewById<View>(R.id.fl_head).visibility = View.GONE
                findViewById<View>(R.id.ll_name).visibility = View.GONE
                val llHangup = view.findViewById<View>(R.id.ll_hangup)
                val ivSwitch = view.findViewById<View>(R.id.iv_switch)
                tvDuration = view.findViewById<TextView>(R.id.tv_duration)
                ivSwitch.setOnClickListener {
                    mRtcEngine?.switchCamera()
                }

                llHangup.setOnClickListener {
                    SoundUtil.playCallAction(this@VideoCallActivity)
                    // Leaves the channel before closing; onDestroy calls leaveChannel again.
                    leaveChannel()
                    onBackPressed()
                }
            }
        }
    }


    fun cal(second: Int): String {
        // Seconds are turned into milliseconds for the formatter, e.g. 75 becomes 75000.
        return TimeUtils.format_Hours_Minute_Second(second.toLong() * 1000);
    }

    private fun addWindowFloating() {
        floatBinder?.service?.showFloating(0)
    }

    private fun stopWindowFloating() {
        // The flag is cleared after unbinding, so a second call does nothing.
        if (isBind) {
            unbindService(conn)
            isBind = false
        }
    }

    private var isBind = false
    private val conn = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // Stored so the floating window can be shown and its time text updated.
            floatBinder = binder as FloatVideoWindowService.MyBinder
        }

        override fun onServiceDisconnected(name: ComponentName) {

        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        if (requestCode == PERMISSION_REQ_ID_RECORD_VIDEO) {
            // Rechecks the permissions actually granted; if either is missing the screen closes.
            if (PermissionCheckUtil.checkPermissions(this, permissions)) {
                initAgoraEngineAndJoinChannel()
            } else {
                onBackPressed()
            }
        }
    }

    /**
     * Passed to RtcEngine.create; the property is initialized at construction, so it is ready
     * before onContentViewSet builds the engine.
     */
    private val mRtcEventHandler = object : IRtcEngineEventHandler() {
        // RTC callbacks arrive on an SDK thread, so view changes are posted to the UI thread. A
        // joining remote user is shown in the view that the local video does not hold.
        override fun onUserJoined(uid: Int, elapsed: Int) {

            // Kept so the swap handler in onContentViewSet can re-place the remote video.
            remoteUid = uid
            runOnUiThread { setupRemoteVideo(uid, !isLocalLarge) }
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            // The peer leaving ends the call here too: play the end sound, leave the channel and
            // close.
            SoundUtil.playCallAction(this@VideoCallActivity)
            leaveChannel()
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        SoundUtil.stop()
        stopWindowFloating()
        timer?.cancel()
        timer = null
        leaveChannel()
        // mRtcEngine is not reset afterwards, so it must not be used after this point.
        RtcEngine.destroy()
        RTMHelper.getHelper(this).removeEventListener(callEventListener)
    }

    /**
     * Registered in onContentViewSet and removed in onDestroy.
     */
    private val callEventListener = object : RTMHelper.RtmCallEventImpl() {
        // Fires on the caller's side when the callee accepts.
        override fun onLocalInvitationAccepted(invitation: LocalInvitation?, response: String?) {
            super.onLocalInvitationAccepted(invitation, response)
            SoundUtil.playCallAction(this@VideoCallActivity)
            agoraCallBean?.let {
                joinChannel(it.token, it.channelName, it.uid)
                changeVideoType(VideoType.CALLING)

                callTime = 0
                // kotlin.concurrent.timer runs the block every 1000 ms on a background thread;
                // after three ticks callTime is 3 and the UI shows cal(3).
                timer = timer(period = 1000) {
                    callTime++
                    runOnUiThread {
                        val text = cal(callTime)
                        tvDuration?.text = cal(callTime)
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

        // Fires on the callee's side once this user's answer is accepted; it joins with the bean
        // saved from joinAgoraCall.
        override fun onRemoteInvitationAccepted(invitation: RemoteInvitation?) {
            super.onRemoteInvitationAccepted(invitation)
            SoundUtil.playCallAction(this@VideoCallActivity)
            agoraCallBean?.let {
                joinChannel(it.token, it.channelName, it.uid)
                changeVideoType(VideoType.CALLING)

                callTime = 0
                timer = timer(period = 1000) {
                    callTime++
                    runOnUiThread {
                        val text = cal(callTime)
                        tvDuration?.text = cal(callTime)
                        floatBinder?.service?.setTimeText(text)
                    }
                }
            }
        }

        override fun onRemoteInvitationCanceled(invitation: RemoteInvitation?) {
            super.onRemoteInvitationCanceled(invitation)
            // Only an incoming screen closes when the caller cancels.
            if (videoType == VideoType.INCOMING) {
                runOnUiThread { onBackPressed() }
            }
        }

        // Fires after refuseRemoteInvitation; closes the incoming screen.
        override fun onRemoteInvitationRefused(invitation: RemoteInvitation?) {
            super.onRemoteInvitationRefused(invitation)
            runOnUiThread { onBackPressed() }

        }
    }

    override fun layoutId(): Int = R.layout.activity_video_call

    companion object {
        /**
         * Does nothing while any AudioCallActivity or VideoCallActivity exists, so only one call
         * screen runs at a time.
         */
        fun start(
            context: Context,
            initType: VideoType = VideoType.OUTGOING,
            tuid: String? = null,
            bean: CallInviteBean? = null
        ) {
            val activityList = ActivityUtils.getActivityList()
            for (activity in activityList) {
                if (activity is AudioCallActivity) return
                if (activity is VideoCallActivity) return
            }
            val intent =
                Intent(context, VideoCallActivity::class.java)
                    .putExtra("video_type", initType)
                    .putExtra("tuid", tuid)
                    .putExtra("call_invite", bean)
            // NEW_TASK allows starting from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
