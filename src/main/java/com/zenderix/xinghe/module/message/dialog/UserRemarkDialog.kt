/*
 * Shows a dialog whose edit field starts with the given nickname, so the user can save a trimmed
 * remark or cancel. Saving with a blank field shows a toast and keeps the dialog open. Any other
 * text goes to the registered listener, which must be set before the user saves. The dialog does
 * not close itself on save.
 */
package com.zenderix.xinghe.module.message.dialog

import android.content.Context
import android.view.View

import com.zenderix.xinghe.R
import com.zenderix.xinghe.base.BaseDialog
import com.zenderix.xinghe.view.tui.TUIEditText
import com.zenderix.xinghe.widget.toast.ToastManager

class UserRemarkDialog(context: Context, extraNickName: String) : BaseDialog(context) {

    private var nickName: String = extraNickName
    private var onClickListener: RemarkOnClickListener? = null

    override fun onContentViewSet() {
        findViewById<TUIEditText>(R.id.et_content).setText(nickName)
    }

    override fun layoutId(): Int {
        return R.layout.dialog_user_remark
    }

    fun onClick(view: View) {
        when (view.id) {
            // The cancel id comes from the call kit's resource class, not from the app's own R.
            io.rong.callkit.R.id.tv_cancel -> {
                dismiss()
            }

            R.id.tv_save -> {
                val remark = findViewById<TUIEditText>(R.id.et_content).text.toString().trim()
                // A remark made only of whitespace trims to "" and is rejected here.
                if (remark == "") {
                    ToastManager.getInstance().show("请输入备注！")
                    return
                }
                // A listener must be registered first. The dialog stays open after this call, so
                // closing it is up to the listener.
                onClickListener!!.onRemarkOnClick(remark)
            }
        }
    }

    interface RemarkOnClickListener {
        fun onRemarkOnClick(remark: String)
    }

    fun setRemarkOnClickListener(listener: RemarkOnClickListener) {
        // Only the first listener is kept, and later calls are ignored.
        if (onClickListener == null) {
            onClickListener = listener
        }
    }

}
