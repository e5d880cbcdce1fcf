/*
 * Shows a confirm or cancel dialog from dialog_call_customer. Confirm notifies the registered
 * listener and then dismisses, while cancel only dismisses.
 */
package com.zenderix.xinghe.module.consult.dialog

import android.content.Context
import android.view.View

import com.zenderix.xinghe.R
import com.zenderix.xinghe.base.BaseDialog

/**
 * 拨打经纪人电话对话框
 */
class CallCustomerDialog(context: Context): BaseDialog(context){
	private var onClick: HeartSingleOnClickListener? = null

	override fun onContentViewSet() {
	}

	fun onClick(view: View){
		when(view.id){
			R.id.btn_confirm -> {
				onClick?.onConfirm()
				dismiss()
			}
			R.id.btn_cancel -> dismiss()
		}
	}

	/**
	 * Only the first listener set is kept, and later calls are ignored.
	 */
	fun setHeartSingleOnClickListener(onClick : HeartSingleOnClickListener){
		if(this.onClick == null){
			this.onClick = onClick
		}
	}

	interface HeartSingleOnClickListener{
		fun onConfirm()
	}

	override fun layoutId(): Int = R.layout.dialog_call_customer
}
