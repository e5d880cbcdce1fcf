/*
 * Sends the new password with the session token; on success the view is told, and the view's
 * loading dialog is dismissed when the call finishes.
 */
package com.zenderix.xinghe.ui.presenter

import com.zenderix.xinghe.App
import com.zenderix.xinghe.http.HttpCallbackCompat
import com.zenderix.xinghe.http.HttpUtils
import com.zenderix.xinghe.rx.AsyncCall
import com.zenderix.xinghe.ui.contract.SetPassWordContact

/**
 * 设置登录密码: sets the signed-in user's password (user/create-password).
 */
class SetPassWordPresenter : SetPassWordContact.Presenter() {

    override fun setPassword(password: String) {
        val params = HashMap<String, Any>()
        params["password"] = password
        // AsyncCall runs the request on the io pool and calls back on the main thread, where the
        // view is touched.
        HttpUtils.compat().setLoginPassword(params, App.TOKEN)
                .compose(AsyncCall())
                .compose(mView.bindOnDestroy())
                .subscribe(object : HttpCallbackCompat<Any>(mView) {
                    override fun onSuccess(data: Any?, msg: String?) {
                        // The response data is not used; success alone is reported.
                        mView.setPasswordSuccess()
                    }

                    override fun onFinish() {
                        mView.dismissLoadingDialog()
                    }
                })
    }
}
