/*
 * Shows a dialog whose image is loaded with Glide from the given path, and handles the clicks
 * passed to onClick: a tap on the image calls the registered listener and then dismisses, while
 * the close view only dismisses.
 */
package com.zenderix.xinghe.module.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.zenderix.xinghe.R
import com.zenderix.xinghe.base.BaseDialog
import com.bumptech.glide.Glide

/**
 * 活动图片Dialog
 */
class AppActivityDialog(context: Context, imgPath: String) : BaseDialog(context) {

    private var onClickListener: AppActivityOnClickListener? = null
    var path = imgPath

    override fun layoutId(): Int {
        return R.layout.dialog_app_activity
    }

    override fun onContentViewSet() {
        Glide.with(context).load(path).into(findViewById<ImageView>(R.id.img_show))
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.img_show -> {
                // A listener must be set through setAppActivityOnClickListener before the image is
                // tapped, because the non-null assertion throws otherwise.
                onClickListener!!.updateOnClick()
                dismiss()
            }
            R.id.img_close -> {
                dismiss()
            }
        }
    }

    interface AppActivityOnClickListener {
        fun updateOnClick()
    }


    fun setAppActivityOnClickListener(onClick: AppActivityOnClickListener) {
        this.onClickListener = onClick
    }
}
