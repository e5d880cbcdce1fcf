/*
 * Implements the message list presenter with two token-authenticated HTTP calls. Each call runs
 * through AsyncCall and the view's bindOnDestroy transformer. loadConversationList does nothing
 * for a logged-out user. Otherwise it requests conversations with an empty first argument and
 * passes the list straight to the view. getCustomerInfo tags its request with source chat and
 * returns the result through the caller's callback, and on error it dismisses the loading dialog
 * and shows the error.
 */
package com.zenderix.xinghe.module.message.presenter

import com.zenderix.xinghe.App
import com.zenderix.xinghe.base.Callback
import com.zenderix.xinghe.http.HttpCallbackCompat
import com.zenderix.xinghe.http.HttpUtils
import com.zenderix.xinghe.module.consult.bean.CustomerInfoBean
import com.zenderix.xinghe.module.message.bean.MessageBean
import com.zenderix.xinghe.module.message.contacts.MessageContact
import com.zenderix.xinghe.rx.AsyncCall

class MessagePresenterImpl : MessageContact.Presenter() {

    override fun loadConversationList() {
        // This early return means a logged-out view gets neither a list nor an error toast.
        if (!App.isLogin()) {
            return
        }
        HttpUtils.compat()
            .getConversationList("", App.TOKEN)
            .compose(AsyncCall())
            .compose(mView.bindOnDestroy())
            .subscribe(object : HttpCallbackCompat<List<MessageBean>>(mView) {

                override fun onSuccess(listMessage: List<MessageBean>, msg: String) {
                    mView.setConversationList(listMessage)
                }

                // A failure shows the msg text that onFailure supplies, not the throwable's own
                // message.
                override fun onFailure(throwable: Throwable?, msg: String?) {
                    mView.showErrorToast(msg)
                }

                // onFinish is left empty, so unlike getCustomerInfo this request never dismisses
                // the loading dialog itself.
                override fun onFinish() {}
            })
    }

    override fun getCustomerInfo(callback: Callback<CustomerInfoBean>) {
        val map: MutableMap<String, Any?> = java.util.HashMap()
        // The source entry set to chat is the only parameter, which separates this request from
        // the conversation screen's empty map.
        map["source"] = "chat"
        HttpUtils
            .compat()
            .getCustomerInfo(map, App.TOKEN)
            .compose(AsyncCall())
            .compose(mView.bindOnDestroy())
            .subscribe(object : HttpCallbackCompat<CustomerInfoBean>(mView) {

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
}
