/*
 * Registers a user with a phone number and a verification code. One Butterknife click method
 * routes four views: closing, the country picker, requesting a code and submitting. The picker
 * stores countryCode, which both presenter calls send. The presenter then calls back into
 * startCountCode to run a 60-second resend countdown and into registerSuccess. Success either
 * opens the set-password screen or broadcasts "register_finish" and closes, and
 * PasswordLoginActivity listens for that tag too.
 */
package com.zenderix.xinghe.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import butterknife.OnClick
import com.zenderix.xinghe.R
import com.zenderix.xinghe.base.MVPActivity
import com.zenderix.xinghe.event.Event
import com.zenderix.xinghe.event.EventHelper
import com.zenderix.xinghe.result.ActivityResultManager
import com.zenderix.xinghe.result.Callback
import com.zenderix.xinghe.rx.AsyncCall
import com.zenderix.xinghe.ui.contract.RegisterContract
import com.zenderix.xinghe.ui.presenter.RegisterPresenterImpl
import com.zenderix.xinghe.utils.IntentUtils
import com.zenderix.xinghe.widget.toast.ToastManager
import kotlinx.android.synthetic.main.activity_register.*

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

class RegisterActivity : MVPActivity<RegisterPresenterImpl>(), RegisterContract.View {

    /**
     * Changed only by the country picker result, and sent as a string with both the code request
     * and the registration.
     */
    private var countryCode = 86

    @OnClick(R.id.do_login, R.id.tv_get_verify_num, R.id.tv_register, R.id.tv_country_code)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.do_login -> finish()
            R.id.tv_country_code -> {
                ActivityResultManager.with(this)
                        .startForResult(SelectCountryCodeActivity::class.java, 1, Callback { result ->
                            if (result.success) {
                                countryCode = result.data.getIntExtra("code", -1)
                                // Formatted the same way as on the password screen: 5 becomes "+
                                // 05" and 44 stays "+ 44".
                                tv_country_code.text = "+ ${if (countryCode < 10) "0$countryCode" else "$countryCode"}"
                            }
                        })
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }
            R.id.tv_get_verify_num -> {
                val mobileNum = et_phone.text.toString()
                // The only check on the number is its length, so a seven-digit entry is rejected
                // and any eight characters pass.
                if (mobileNum.length < 8) {
                    showToast(this.getString(R.string.please_enter_currect_phone))
                    return
                }
                showLoadingDialog("")
                mPresenter!!.getVerifyCode(countryCode.toString(), mobileNum)

            }

            R.id.tv_register -> {
                val mobileNum = et_phone.text.toString()
                val verifyCode = et_psd.text.toString()
                if (TextUtils.isEmpty(mobileNum) || TextUtils.isEmpty(verifyCode)) {
                    ToastManager.getInstance().show("请输入账号/密码")
                    return
                }
                showLoadingDialog("")
                mPresenter!!.register(countryCode.toString(), mobileNum, verifyCode)
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_register
    }

    override fun onContentViewSet(savedInstanceState: Bundle?) {
    }

    override fun startCountCode() {
        // intervalRange emits 0 through 59, the first at once and the rest one second apart. The
        // label counts "60s" down to "1s" while the button stays disabled.
        Observable.intervalRange(0, 60, 0, 1000, TimeUnit.MILLISECONDS)
                .compose(AsyncCall())
                .compose(bindLifecycle(3))
                .subscribe {
                    tv_get_verify_num.text = "${60 - it}s"
                    tv_get_verify_num.isEnabled = false
                    // On the last tick (it = 59), the button is enabled again and the label
                    // switches back to the send-code text.
                    if (60 - it == 1L) {
                        tv_get_verify_num.isEnabled = true
                        tv_get_verify_num.text = this.getString(R.string.touch_send_verify_code)
                    }
                }
    }

    override fun registerSuccess(needShowPwd: Boolean) {
        showToast("注册成功")

        // When needShowPwd is true, the flow moves on to SetPassWordActivity. Otherwise it
        // broadcasts "register_finish" so the login screen listening for it also closes, then
        // finishes itself.
        if (needShowPwd) {
            IntentUtils.gotoActivity(this, SetPassWordActivity::class.java, true)
        } else {
            EventHelper.postByTag("register_finish")
            finish()
        }
    }


    /**
     * Closes this screen whenever a "register_finish" event is delivered, whichever screen posted
     * it.
     */
    override fun onEventReceived(event: Event<*>) {
        if (event.tag == "register_finish") {
            finish()
        }
    }

}
