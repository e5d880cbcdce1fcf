/*
 * Requests customer info with source set to "h5" and the app token, passing the request through
 * AsyncCall and the view's bindOnDestroy transformer. A successful result goes to the caller's
 * callback, and an error is shown as a toast.
 */
package com.zenderix.xinghe.module.consult.presenter

import com.zenderix.xinghe.App
import com.zenderix.xinghe.base.Callback
import com.zenderix.xinghe.http.HttpCallbackCompat
import com.zenderix.xinghe.http.HttpUtils
import com.zenderix.xinghe.module.consult.bean.CustomerInfoBean
import com.zenderix.xinghe.module.consult.contact.ConsultContact
import com.zenderix.xinghe.rx.AsyncCall

import java.util.HashMap

class ConsultPresenter: ConsultContact.Presenter(){


	override fun getCustomerInfo(callback: Callback<CustomerInfoBean>) {
		val params = HashMap<String, Any>()
		params["source"] = "h5"
		HttpUtils.compat().getCustomerInfo(params, App.TOKEN)
				.compose(AsyncCall())
				.compose(mView.bindOnDestroy())
				.subscribe(object : HttpCallbackCompat<CustomerInfoBean>(mView) {
					// Both error and finish hide the loading dialog, and the callback never runs
					// on error.
					override fun onError(e: Throwable) {
						mView.dismissLoadingDialog()
						mView.showErrorToast(e.message)
					}

					override fun onFinish() {
						mView.dismissLoadingDialog()
					}

					override fun onSuccess(data: CustomerInfoBean, msg: String) {
						callback.call(data)
					}
				})
	}
}
