/*
 * Wraps the carrier one-click sign-in SDK; this object is the SDK's listener for both the
 * environment check and the login. While envCallback is set, the next result goes to the check;
 * otherwise a success token is sent to the server. On success it builds and stores the User,
 * starts IM, push and RTM, and posts "login_in". Failures or the user's switch close the carrier
 * page, and loginCallback runs at most once. Call goLogin only after the check's callback has run,
 * since both share one listener.
 */
package com.zenderix.xinghe.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.fastjson.JSON
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.ResultCode
import com.mobile.auth.gatewayauth.TokenResultListener
import com.zenderix.xinghe.App
import com.zenderix.xinghe.R
import com.zenderix.xinghe.db.DaoManager
import com.zenderix.xinghe.db.entry.User
import com.zenderix.xinghe.event.EventHelper
import com.zenderix.xinghe.http.HttpCallbackCompat
import com.zenderix.xinghe.http.HttpUtils
import com.zenderix.xinghe.module.bean.BaseUserBean
import com.zenderix.xinghe.rx.AsyncCall
import com.zenderix.xinghe.ui.activity.LoginActivity
import com.zenderix.xinghe.widget.toast.ToastManager

/**
 * 阿里云一键登录: checks whether the carrier's one-click sign-in can run here, and signs in with the carrier's token
 * (user/dypns-login). Choosing another way on the carrier's page opens the SMS login screen.
 */
class AliPhoneNumberHelper private constructor(private val activity: Activity) : TokenResultListener {

    /**
     * The SDK instance is created during construction with this object as its listener, and
     * getInstance builds a new helper on every call.
     */
    private val authHelper = PhoneNumberAuthHelper.getInstance(activity, this)
    private var envCallback: ((Boolean) -> Unit)? = null
    private var loginCallback: (() -> Unit)? = null

    companion object {
        @JvmStatic
        fun getInstance(activity: Activity): AliPhoneNumberHelper = AliPhoneNumberHelper(activity)
    }

    fun checkEnvAvailable(callback: (Boolean) -> Unit) {
        envCallback = callback
        authHelper.checkEnvAvailable()
    }

    /** callback runs once the sign-in has ended, whatever its result. */
    fun goLogin(callback: () -> Unit) {
        loginCallback = callback
        // 5000 is the timeout handed to the SDK for getting the token.
        authHelper.getLoginToken(activity, 5000)
    }

    override fun onTokenSuccess(ret: String) {
        val result = JSON.parseObject(ret)
        val env = envCallback
        if (env != null) {
            // Cleared before the callback runs, so a login started from inside it is routed as a
            // login.
            envCallback = null
            env(ResultCode.CODE_ERROR_ENV_CHECK_SUCCESS == result.getString("code"))
        } else if (ResultCode.CODE_SUCCESS == result.getString("code")) {
            loginByToken(result.getString("token"))
        }
    }

    override fun onTokenFailed(ret: String) {
        val result = JSON.parseObject(ret)
        val env = envCallback
        if (env != null) {
            envCallback = null
            env(false)
            return
        }
        // The carrier page is closed before opening the SMS screen or showing the error.
        authHelper.quitLoginPage()
        if (ResultCode.CODE_ERROR_USER_SWITCH == result.getString("code")) {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
            activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.keep_activity)
        } else {
            ToastManager.getInstance().show(result.getString("msg"))
        }
        finish()
    }

    private fun loginByToken(token: String) {
        HttpUtils.compat().loginByAli(token)
                .compose(AsyncCall())
                .subscribe(object : HttpCallbackCompat<BaseUserBean>() {
                    override fun onSuccess(data: BaseUserBean, msg: String?) {
                        // The same session as the SMS and password login.
                        val info = data.user
                        // App.user is replaced before the database write and the service logins,
                        // so subscribers to "login_in" already see the new account.
                        App.user = User().apply {
                            setToken(data.token)
                            setIMToken(data.imToken.token)
                            setImUserId(data.imToken.userId)
                            setId(info.id)
                            setUserMark(info.userMark)
                            setPhoneNumber(info.phoneNumber)
                            setNickname(info.nickname)
                            setHeadImg(info.headImg)
                            setSex(info.sex)
                            setRoleType(info.roleType)
                            setStatus(info.status)
                        }
                        // The old row is deleted first, so a different account id cannot leave a
                        // second row.
                        DaoManager.getInstance().userDao.deleteAll()
                        DaoManager.getInstance().userDao.insertOrReplace(App.user)
                        App.connectIM(data.imToken.token)
                        App.initToken()
                        App.registerUserPush()
                        RTMHelper.getHelper(activity).login(data.agoraRtmToken, data.agoraUid)
                        ToastManager.getInstance().show("登录成功")
                        EventHelper.postByTag("login_in")
                    }

                    override fun onFailure(e: Throwable?, msg: String?) {
                        ToastManager.getInstance().show(msg)
                    }

                    override fun onFinish() {
                        // Closing the page and releasing the callback sit here rather than in
                        // onSuccess or onFailure, so both outcomes share them.
                        authHelper.quitLoginPage()
                        finish()
                    }
                })
    }

    private fun finish() {
        // Read and cleared before invoking, so a repeated finish is a no-op and the callback runs
        // once per goLogin.
        val callback = loginCallback
        loginCallback = null
        callback?.invoke()
    }
}
