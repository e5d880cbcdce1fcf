/*
 * Shows a dialog that cannot be cancelled and displays the given text. Its confirm button notifies
 * the registered listener and then dismisses it.
 */
package com.zenderix.xinghe.module.consult.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.zenderix.xinghe.R
import com.zenderix.xinghe.base.BaseDialog

/**
 * 其他客户端已经登录对话框
 */
class OtherClientDialog(content: String, context: Context): BaseDialog(context){
	private var onClick: OtherClientOnClickListener? = null
	private var contentString: String = content

	override fun onContentViewSet() {
		// Back presses cannot close the dialog, so the confirm button is its way out.
		setCancelable(false)
		val view = findViewById<TextView>(R.id.tv_content)
		view.text = contentString
	}

	fun onClick(view: View) {
		when (view.id) {
			R.id.btn_confirm -> {
				onClick?.onConfirm()
				dismiss()
			}
		}
	}

	/**
	 * Keeps only the first listener, and later ones are ignored.
	 */
	fun setOtherClientOnClickListener(onClick: OtherClientOnClickListener) {
		if (this.onClick == null) {
			this.onClick = onClick
		}
	}

	interface OtherClientOnClickListener {
		fun onConfirm()
	}

	override fun layoutId(): Int = R.layout.dialog_other_client
}
