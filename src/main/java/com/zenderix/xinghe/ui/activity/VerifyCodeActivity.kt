/*
 * Shows the screen where a user types the verification code sent to a phone number, with the
 * country code and number arriving as the intent extras that start writes. When PhoneCode reports
 * a completed code, login sends it through the presenter. Tapping the resend label asks the
 * presenter for a new code, and a 60-second countdown keeps that label disabled. Results come back
 * as events that close the screen and notify the H5 side.
 */
package com.zenderix.xinghe.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.http.util.TextUtils
import com.zenderix.xinghe.R
import com.zenderix.xinghe.base.MVPActivity
import com.zenderix.xinghe.event.Event
import com.zenderix.xinghe.rx.AsyncCall
import com.zenderix.xinghe.ui.contract.LoginContract
import com.zenderix.xinghe.ui.presenter.LoginPresenterImpl
import com.zenderix.xinghe.utils.H5ServiceUtils
import com.zenderix.xinghe.widget.PhoneCode
import com.zenderix.xinghe.widget.toast.ToastManager

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

/**
 * 验证码校验界面
 */
class VerifyCodeActivity : MVPActivity<LoginPresenterImpl>(), LoginContract.View {

    private val phoneCode: PhoneCode by lazy { findViewById<PhoneCode>(R.id.phone_code) }

    /**
     * Read lazily from the launching intent on first use, so the key must match the one written in
     * start or this stays null.
     */
    private val cd: String? by lazy { intent.getStringExtra("cd") }

    private val number: String? by lazy { intent.getStringExtra("number") }

    override fun onContentViewSet(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.label_desc).text = "验证码已发送至 " + "+" + cd + " " + number

        phoneCode.showSoftInput()
        phoneCode.setOnInputListener(object : PhoneCode.OnInputListener {
            override fun onInput() {}
            // PhoneCode calls this once the full code is entered; onInput is left empty, so
            // partial input does nothing here.
            override fun onSucess(s: String) {
                login()
            }
        })

        findViewById<TextView>(R.id.img_close).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tv_time).setOnClickListener {
            showLoadingDialog("")
            mPresenter.getVerifyCode(number, cd)
        }
        // Starts the first countdown at once, since the label above already says a code was sent.
        updateVerifyBtn()
    }

    private fun login() {
        val code = phoneCode.phoneCode

        // Both the number extra and the entered code must be non-empty; otherwise only a toast is
        // shown, with no loading dialog and no request.
        if (TextUtils.isEmpty(number)
            || TextUtils.isEmpty(code)
        ) {
            ToastManager.getInstance().show("请输入账号/密码")
            return
        }
        showLoadingDialog("")
        mPresenter.login(number, code, null, cd)

        // The number is saved under key phone in the data preferences as soon as the request is
        // issued, without waiting for any result.
        val sp = this.getSharedPreferences("data", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString("phone", number)
        editor.apply()
    }

    override fun updateVerifyBtn() {
        findViewById<TextView>(R.id.tv_time).setTextColor(Color.parseColor("#ff98a6bc"))
        // Emits 0 through 59 once a second, starting immediately, so the label reads 60s down to
        // 1s. At aLong 59, 60 - 59 is 1, which re-enables the label and restores its plain text
        // and colour.
        Observable.intervalRange(0, 60, 0, 1000, TimeUnit.MILLISECONDS)
            .compose(AsyncCall())
            .compose(this.bindLifecycle(3))
            .subscribe { aLong ->
                findViewById<TextView>(R.id.tv_time).text = "重新发送 (" + (60 - aLong) + "s)"
                findViewById<TextView>(R.id.tv_time).isEnabled = false
                if (60 - aLong == 1L) {
                    findViewById<TextView>(R.id.tv_time)
                        .setTextColor(Color.parseColor("#20548B"))
                    findViewById<TextView>(R.id.tv_time).isEnabled = true
                    findViewById<TextView>(R.id.tv_time).text = "重新发送"
                }
            }
    }

    override fun onEventReceived(event: Event<*>) {
        // Only these two tags are handled, and both close the screen. login_in also posts
        // userLogin before the dismiss event.
        when (event.tag) {
            "register_finish" -> {
                finish()
                H5ServiceUtils.strikeEventBus("userLoginViewDismis")
            }
            "login_in" -> {
                H5ServiceUtils.strikeEventBus("userLogin")
                H5ServiceUtils.strikeEventBus("userLoginViewDismis")
                finish()
            }
        }
    }

    override fun layoutId(): Int = R.layout.activity_verify_code

    companion object {
        /**
         * Writes the two extras that the lazy cd and number fields read back.
         */
        fun start(context: Context, cd: String, number: String) {
            val intent = Intent(context, VerifyCodeActivity::class.java)
            intent.putExtra("cd", cd)
            intent.putExtra("number", number)
            context.startActivity(intent)
        }
    }
}
