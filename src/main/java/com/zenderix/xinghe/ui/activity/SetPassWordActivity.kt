/*
 * Lets the user set a login password after registration or skip it. Both paths post the
 * "register_finish" tag through EventHelper and close the screen. onClick checks the input before
 * the presenter call, and the presenter reports success back through setPasswordSuccess.
 */
package com.zenderix.xinghe.ui.activity

import android.os.Bundle
import android.view.View

import com.zenderix.xinghe.R
import com.zenderix.xinghe.base.MVPActivity
import com.zenderix.xinghe.event.EventHelper
import com.zenderix.xinghe.ui.contract.SetPassWordContact
import com.zenderix.xinghe.ui.presenter.SetPassWordPresenter
import kotlinx.android.synthetic.main.activity_set_password.*

class SetPassWordActivity : MVPActivity<SetPassWordPresenter>(), SetPassWordContact.View {
    // The presenter calls this after the password is saved. It posts register_finish, the same tag
    // as the skip path.
    override fun setPasswordSuccess() {
        showToast(getString(R.string.set_login_password_success))
        EventHelper.postByTag("register_finish")
        finish()
    }

    override fun layoutId(): Int {
        return R.layout.activity_set_password
    }

    override fun onContentViewSet(savedInstanceState: Bundle?) {
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.tv_set_moment -> {
                EventHelper.postByTag("register_finish")
                finish()
            }
            R.id.tv_set -> {
                val passWord = et_psd.text.toString().trim()
                val passWordMore = et_psd_more.text.toString().trim()
                // Length is measured after trimming, so "  1234567 " counts as 7 and is rejected.
                if (passWord.length < 8) {
                    showToast(getString(R.string.password_length_set))
                    return
                }
                // Both fields are compared after trimming.
                if (passWord != passWordMore) {
                    showToast(getString(R.string.password_inconsistent))
                    return
                }
                // The loading dialog is shown before the presenter request starts.
                showLoadingDialog("")
                mPresenter.setPassword(passWord)
            }
        }
    }
}
