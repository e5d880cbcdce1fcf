/*
 * Implements the conversation presenter with two token-authenticated HTTP calls made through
 * HttpUtils. Each call is composed with AsyncCall and then with the view's bindOnDestroy
 * transformer. getCustomerInfo sends an empty parameter map and passes the result to the caller's
 * callback. setUserRemark posts the remark, then pushes the same text back to the view and shows a
 * success toast. In both calls an error dismisses the loading dialog and shows the error's
 * message, and onFinish also dismisses it.
 */
package com.zenderix.xinghe.module.message.presenter

import com.zenderix.xinghe.App
import com.zenderix.xinghe.base.Callback
import com.zenderix.xinghe.http.HttpCallbackCompat
import com.zenderix.xinghe.http.HttpUtils
import com.zenderix.xinghe.module.consult.bean.CustomerInfoBean
import com.zenderix.xinghe.module.message.contacts.ConversationContact
import com.zenderix.xinghe.rx.AsyncCall

class ConversationPresenter : ConversationContact.Presenter() {

    override fun getCustomerInfo(callback: Callback<CustomerInfoBean>) {
        // No parameters are sent, unlike the message list presenter, which adds source set to
        // chat.
        val map: MutableMap<String, Any?> = java.util.HashMap()
        HttpUtils
            .compat()
            .getCustomerInfo(map, App.TOKEN)
            .compose(AsyncCall())
            .compose(mView.bindOnDestroy())
            .subscribe(object : HttpCallbackCompat<CustomerInfoBean>(mView) {

                // Success only forwards the data, and closing the loading dialog is left to
                // onFinish.
                override fun onSuccess(data: CustomerInfoBean, msg: String) {
                    callback.call(data)
                }

                override fun onError(e: Throwable) {
                    mView.dismissLoadingDialog()
                    mView.showErrorToast(e.message)
                }

                override fun onFinish() {
                    mView.dismissLoadingDialog()
                }

            })
    }

    override fun setUserRemark(remark: String, userId: String) {
        val map: MutableMap<String, Any?> = java.util.HashMap()
        // The user id is sent under the userMark key, next to the remark text.
        map["userMark"] = userId
        map["userRemark"] = remark
        HttpUtils
            .compat()
            .userRemark(map, App.TOKEN)
            .compose(AsyncCall())
            .compose(mView.bindOnDestroy())
            .subscribe(object : HttpCallbackCompat<Any>(mView) {

                override fun onSuccess(data: Any?, msg: String) {
                    // The view gets the locally entered remark, not data from the response, and
                    // only after the call succeeds.
                    mView.setRemark(remark)
                    mView.showToast("设置成功!")
                }

                override fun onError(e: Throwable) {
                    mView.dismissLoadingDialog()
                    mView.showErrorToast(e.message)
                }

                override fun onFinish() {
                    mView.dismissLoadingDialog()
                }

            })
    }
}
