/*
 * Handles phone-number sign-in: the user must tick the protocol box and enter a number before a
 * verification code is requested. When the presenter reports success, updateVerifyBtn opens the
 * code-entry screen with the chosen country code. onViewClicked routes every click in the layout
 * by view id. Besides the code request, it picks a country code, switches the login mode, opens
 * registration or password login, and shows the legal and password-reset pages in the in-app web
 * container. Event-bus messages close the screen after login or registration and notify the web
 * layer. The static startSelf entry first tries the helper's phone login and opens this screen
 * only when the helper's check fails.
 */
package com.zenderix.xinghe.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zenderix.xinghe.R
import com.zenderix.xinghe.base.MVPActivity
import com.zenderix.xinghe.event.Event
import com.zenderix.xinghe.helper.AliPhoneNumberHelper
import com.zenderix.xinghe.result.ActivityResultManager
import com.zenderix.xinghe.result.Callback
import com.zenderix.xinghe.result.ResultInfo
import com.zenderix.xinghe.ui.contract.LoginContract
import com.zenderix.xinghe.ui.dialog.LoadingDialog
import com.zenderix.xinghe.ui.presenter.LoginPresenterImpl
import com.zenderix.xinghe.utils.BarUtils
import com.zenderix.xinghe.utils.FormatPackageUrlUtil
import com.zenderix.xinghe.utils.H5ServiceUtils
import com.zenderix.xinghe.utils.IntentUtils
import com.zenderix.xinghe.db.DaoManager
import com.zenderix.xinghe.view.tui.TUITextView
import com.mpaas.nebula.adapter.api.MPNebula

class LoginActivity : MVPActivity<LoginPresenterImpl>(), LoginContract.View {

    /**
     * Kept in step with tv_check's selected state; iv_check toggles both together, and code
     * requests are refused while this is false.
     */
    private var checkProtocol = false
    private var startMain = false
    /**
     * Sent as a string with the code request and to VerifyCodeActivity. It starts at 86 and is
     * replaced only by a successful picker result.
     */
    private var countryCode = 86
    // 1: 手机号登录, 2: 账号登录
    private var loginType = 1


    override fun onContentViewSet(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarLightMode(this, true)
        // The protocol box starts unticked on every creation, with the field and the view set
        // together.
        checkProtocol = false
        findViewById<TUITextView>(R.id.tv_check).isSelected = checkProtocol
        loginType = 2

        changeStatus()
    }

    private fun changeStatus() {
    }

    /**
     * The single click entry for the layout's views, told apart by id.
     */
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.iv_delete -> finish()
            R.id.ll_select_country_code -> {
                ActivityResultManager.with(this)
                        .startForResult(SelectCountryCodeActivity::class.java, 1, object : Callback {
                            override fun onActivityResult(info: ResultInfo) {
                                if (info.success) {
                                    // A result without the code extra gives -1. Codes below 10 get
                                    // a leading zero, so 1 shows as "+ 01" and 86 as "+ 86".
                                    countryCode = info.data.getIntExtra("code", -1)
                                    findViewById<TextView>(R.id.tv_country_code).text =
                                            "+ ${if (countryCode < 10) "0$countryCode" else countryCode}"
                                }
                            }
                        })
                // Applied after the picker is launched so that it slides in from the right.
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }
            R.id.btn_get_code -> {
                // Consent is checked before the number, and a blank or whitespace-only number also
                // stops the request. The loading dialog appears only once both checks pass.
                if (!checkProtocol) {
                    showToast(getString(R.string.please_confrim_protocol))
                    return
                }
                if (findViewById<EditText>(R.id.et_phone).text.toString().isBlank()) {
                    showToast("请输入手机号码")
                    return
                }
                showLoadingDialog("")
                // The outcome comes back through updateVerifyBtn, which reads et_phone again
                // rather than reusing the value sent here.
                mPresenter.getVerifyCode(findViewById<EditText>(R.id.et_phone).text.toString(), countryCode.toString())
            }
            R.id.tv_login_by_phone -> {
                loginType = 1
                changeStatus()
            }
            R.id.tv_login_by_account -> {
                loginType = 2
                changeStatus()
            }
            R.id.tv_register -> {
                IntentUtils.gotoActivity(this, RegisterActivity::class.java, true)
            }
            R.id.tv_pwd_login -> IntentUtils.gotoActivity(this, PasswordLoginActivity::class.java, true)
            R.id.iv_check -> {
                // Flips the field and tv_check's selection together, so the two never disagree.
                if (checkProtocol) {
                    findViewById<TUITextView>(R.id.tv_check).isSelected = false
                    checkProtocol = false
                } else {
                    findViewById<TUITextView>(R.id.tv_check).isSelected = true
                    checkProtocol = true
                }
            }
            R.id.tv_user_protocol -> {
                // Both legal pages open in the web container under the offline package's app id.
                // The same address goes in the bundle and in the startUrl call, with a fixed
                // background colour and no option menu.
                val offlinePkgInfo = FormatPackageUrlUtil.getOffLinePkgInfo(context)
                val bundle = Bundle()
                bundle.putString("appId", offlinePkgInfo.app_id)
                bundle.putString("url", "https://legal.example/app/userprotocol.html")
                bundle.putInt("backgroundColor", 0xFFFFFF)
                bundle.putString("defaultTitle", "用户协议")
                bundle.putBoolean("showOptionMenu", false)
                MPNebula.startUrl("https://legal.example/app/userprotocol.html", bundle)
            }
            R.id.tv_privacy_protocol -> {
                val offlinePkgInfo = FormatPackageUrlUtil.getOffLinePkgInfo(context)
                val bundle = Bundle()
                bundle.putString("appId", offlinePkgInfo.app_id)
                bundle.putString("url", "https://legal.example/app/protocol.html")
                bundle.putInt("backgroundColor", 0xFFFFFF)
                bundle.putString("defaultTitle", "隐私协议")
                bundle.putBoolean("showOptionMenu", false)
                MPNebula.startUrl("https://legal.example/app/protocol.html", bundle)
            }
            R.id.tv_forget_pwd -> {
                val offlinePkgInfo = FormatPackageUrlUtil.getOffLinePkgInfo(context)
                // Unlike the legal pages, this address is built from the offline package's vhost,
                // and pull-to-refresh is turned off.
                val url = "${offlinePkgInfo.vhost}/www/forgetpwdphone/index.html"
                val bundle = Bundle()
                bundle.putString("appId", offlinePkgInfo.app_id)
                bundle.putString("url", url)
                bundle.putBoolean("pullRefresh", false)
                bundle.putBoolean("showOptionMenu", false)

                MPNebula.startUrl(url, bundle)
            }
        }
    }

    override fun updateVerifyBtn() {
        // The number is read from the field when this runs, so an edit made while the request was
        // pending is what gets passed on.
        VerifyCodeActivity.start(this, countryCode.toString(), findViewById<EditText>(R.id.et_phone).text.toString())
    }

    override fun onEventReceived(event: Event<*>) {
        // login_in sends userLogin before userLoginViewDismis and then closes the screen;
        // register_finish closes first and sends only the dismiss event.
        when (event.tag) {
            "finish_main" -> startMain = true
            "login_in" -> {
                H5ServiceUtils.strikeEventBus("userLogin")
                H5ServiceUtils.strikeEventBus("userLoginViewDismis")
                finish()
            }
            "register_finish" -> {
                finish()
                H5ServiceUtils.strikeEventBus("userLoginViewDismis")
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_login_v2
    }

    companion object {
        /**
         * 优先aliLogin,检测异常则进入常规登录
         */
        @JvmStatic
        fun startSelf(activity: Activity?) {
            // A null caller returns before the loading dialog is created, so no dialog is left
            // showing.
            if (activity == null) {
                return
            }
            val loadingDialog = LoadingDialog(activity)
            loadingDialog.show()
            // Stored users are deleted before either path runs, whatever the check returns. On
            // success the dialog closes when goLogin's callback fires; otherwise it closes at once
            // and this screen opens, sliding in from the bottom.
            AliPhoneNumberHelper.getInstance(activity).checkEnvAvailable { result: Boolean ->
                DaoManager.getInstance().userDao.deleteAll();
                if (result) {
                    AliPhoneNumberHelper.getInstance(activity).goLogin {
                        loadingDialog.dismiss()
                    }
                } else {
                    loadingDialog.dismiss()
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                    activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.keep_activity)
                }
            }
        }
    }

}
