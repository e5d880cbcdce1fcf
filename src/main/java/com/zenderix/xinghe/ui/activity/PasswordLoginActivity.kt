/*
 * Handles sign-in by phone number and password, with links out to country selection, the
 * forgot-password page and two agreement pages. Everything is wired in onContentViewSet, and two
 * fields carry state between the click handlers: checkProtocol gates login until the agreement box
 * is ticked, and countryCode is set by the picker and sent with the login request. The presenter
 * does the login itself, and the outcome comes back as events. onEventReceived closes the screen
 * and broadcasts dismiss or login notices on "register_finish" or "login_in".
 */
package com.zenderix.xinghe.ui.activity

import android.content.Context
import android.os.Bundle

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.http.util.TextUtils
import com.zenderix.xinghe.R
import com.zenderix.xinghe.base.MVPActivity
import com.zenderix.xinghe.event.Event
import com.zenderix.xinghe.result.ActivityResultManager
import com.zenderix.xinghe.result.Callback
import com.zenderix.xinghe.ui.contract.LoginContract
import com.zenderix.xinghe.ui.presenter.LoginPresenterImpl
import com.zenderix.xinghe.utils.FormatPackageUrlUtil
import com.zenderix.xinghe.utils.H5ServiceUtils
import com.zenderix.xinghe.widget.toast.ToastManager
import com.mpaas.nebula.adapter.api.MPNebula
import kotlinx.android.synthetic.main.activity_pwd_login.*

class PasswordLoginActivity : MVPActivity<LoginPresenterImpl>(), LoginContract.View {


    override fun updateVerifyBtn() {

    }

    // Must be true before btn_login will call the presenter; it changes only through the tv_check
    // toggle.
    private var checkProtocol = false
    // Sent as a string with every login request and replaced by whatever the country picker
    // returns.
    var countryCode = 86


    override fun layoutId(): Int {
        return R.layout.activity_pwd_login
    }

    override fun onContentViewSet(savedInstanceState: Bundle?) {
        img_close.setOnClickListener {
            onBackPressed()
        }

        tv_country_code.setOnClickListener {
            ActivityResultManager.with(this)
                    .startForResult(SelectCountryCodeActivity::class.java, 1, Callback { result ->
                        if (result.success) {
                            countryCode = result.data.getIntExtra("code", -1)
                            // Single-digit codes get a leading zero, so 7 shows as "+ 07" while 86
                            // shows as "+ 86".
                            tv_country_code.text = "+ ${if (countryCode < 10) "0$countryCode" else "$countryCode"}"
                        }
                    })
            // Runs right after the picker is launched, so the slide animation applies to opening
            // that screen.
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
        }

        // The flag and the view's selected state are flipped together, so the checkbox drawable
        // always matches what btn_login checks.
        tv_check.setOnClickListener {
            if (checkProtocol) {
                checkProtocol = false
                tv_check.isSelected = false
            } else {
                checkProtocol = true
                tv_check.isSelected = true
            }
        }


        // Goes back to the previous screen instead of opening a new one.
        tv_code_login.setOnClickListener {
            onBackPressed()
        }


        tv_forgot_pwd.setOnClickListener {
            // The forgot-password address is built from the offline package's vhost, so it follows
            // whichever package info is current, and its app_id goes into the bundle with the url.
            val appInfo = FormatPackageUrlUtil.getOffLinePkgInfo(context)
            val toServer = "${appInfo.vhost}/www/forgetpwdphone/index.html"
            val bundle = Bundle()
            bundle.putString("appId", appInfo.app_id)
            bundle.putString("url", toServer)
            bundle.putBoolean("pullRefresh", false)
            bundle.putBoolean("showOptionMenu", false)
            // Pull-to-refresh and the option menu are both turned off for this page.
            MPNebula.startUrl(toServer, bundle)
        }

        btn_login.setOnClickListener {
            val mobileNum = et_phone.text.toString()
            val password = et_pwd.text.toString()
            // The checks run in a fixed order: agreement first, then a blank phone, then an empty
            // password. Only the first failure shows a toast.
            if (!checkProtocol) {
                showToast(getString(R.string.please_confrim_protocol))
                return@setOnClickListener
            }

            if (mobileNum.isBlank()) {
                showToast("请输入手机号码")
                return@setOnClickListener
            }


            if (password == "") {
                showToast(getString(R.string.please_enter_verify_code_or_pwd))
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(mobileNum) || TextUtils.isEmpty(password)) {
                ToastManager.getInstance().show("请输入账号/密码")
                return@setOnClickListener
            }

            // The loading dialog opens before the request, and closing it is left to the code that
            // handles the result.
            showLoadingDialog("")
            mPresenter.login(mobileNum ,null ,password,countryCode.toString())
            // The phone number goes to the "data" preferences on every attempt that passes the
            // checks, before any result comes back. apply() writes it to disk in the background.
            val sp = getSharedPreferences("data", Context.MODE_PRIVATE)
            val edit = sp.edit()
            edit.putString("phone", mobileNum)
            edit.apply()
        }

        // Opens the user agreement page in the embedded web container with a fixed address, a
        // white background and a fixed title.
        tv_user_protocol.setOnClickListener {
            val appInfo = FormatPackageUrlUtil.getOffLinePkgInfo(context)
            val toServer = "https://maker.example/app/userprotocol.html"
            val bundle = Bundle()
            bundle.putString("appId", appInfo.app_id)
            bundle.putString("url", toServer)
            bundle.putInt("backgroundColor", 0xffffff)
            bundle.putString("defaultTitle", "用户协议")
            bundle.putBoolean("showOptionMenu", false)
            MPNebula.startUrl(toServer, bundle)
        }

        // Opens the privacy agreement page in the same way, with its own fixed address and title.
        tv_protocol.setOnClickListener {
            val appInfo = FormatPackageUrlUtil.getOffLinePkgInfo(context)
            val toServer = "https://maker.example/app/protocol.html"
            val bundle = Bundle()
            bundle.putString("appId", appInfo.app_id)
            bundle.putString("url", toServer)
            bundle.putInt("backgroundColor", 0xffffff)
            bundle.putString("defaultTitle", "隐私协议")
            bundle.putBoolean("showOptionMenu", false)
            MPNebula.startUrl(toServer, bundle)
        }
        // Sets the checkbox from the starting value of checkProtocol, so the box begins
        // unselected.
        tv_check.isSelected = checkProtocol
    }

    // Both tags close this screen, and both broadcast "userLoginViewDismis" to the web layer.
    // "login_in" also sends "userLogin" first, and both of those go out before finish().
    override fun onEventReceived(event: Event<*>) {
        when (event.tag) {
            "register_finish" -> {
                finish()
                H5ServiceUtils.strikeEventBus("userLoginViewDismis")
            }
            "login_in" -> {
                //通知上个页面登录成功了
                H5ServiceUtils.strikeEventBus("userLogin")
                H5ServiceUtils.strikeEventBus("userLoginViewDismis")
                finish()
            }
        }
    }

}
