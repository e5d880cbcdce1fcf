/*
 * Presents a full-width update prompt anchored to the bottom of the screen, built from a
 * LatestVersionBean whose title and update log fill the text views. Clicks passed to onClick go to
 * the listener. Cancel forwards the click directly. Update first asks PermissionManager for
 * external-storage write permission on the hosting FragmentActivity, and passes the bean on only
 * if that permission is granted. A listener must be registered through
 * setUpdateCheckOnClickListener before either button is pressed.
 */
package com.zenderix.xinghe.module.dialog

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.support.v4.app.FragmentActivity
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.zenderix.xinghe.R
import com.zenderix.xinghe.base.BaseDialog
import com.zenderix.xinghe.module.bean.LatestVersionBean
import com.zenderix.xinghe.utils.ScreenUtils
import com.zenderix.xinghe.view.PFMTextView
import com.zenderix.xinghe.view.tui.TUITextView
import com.zenderix.xinghe.widget.permission.PermissionManager

/**
 * 版本检测Dialog
 */
class VersionCheckDialog(extraBean: LatestVersionBean, context: Context) : BaseDialog(context) {

    private var onClickListener: UpdateCheckOnClickListener? = null
    private var versionCheck: LatestVersionBean = extraBean

    override fun layoutId(): Int {
        return R.layout.dialog_version_check
    }

    override fun onContentViewSet() {

        val tvCancel = findViewById<TUITextView>(R.id.tv_cancel)
        // Only whetherRequire == 0 shows cancel; any other value, such as 1, hides it, and because
        // the dialog is also made non-cancelable below, update is then the only button left.
        tvCancel.visibility = if (versionCheck.whetherRequire == 0) View.VISIBLE else View.GONE
        // Setting the screen width, bottom gravity and the BottomDialog animation together makes
        // the dialog act as a full-width bottom sheet.
        window.attributes.width = ScreenUtils.getScreenWidth()
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.BottomDialog)
        setCancelable(false)

        val tvVersion = findViewById<PFMTextView>(R.id.tv_version)
        tvVersion.text = versionCheck.title
        val tvContent = findViewById<TextView>(R.id.tv_content)
        tvContent.text = versionCheck.updateLog
    }

    // Walks the wrapper chain down to the hosting Activity, or null if there is none
    private fun unwrap(context: Context): Activity? {
        var context: Context? = context
        while (context !is Activity && context is ContextWrapper) {
            context = context.getBaseContext()
        }
        return context as Activity?
    }

    fun onClick(view: View) {

        when (view.id) {
            R.id.tv_cancel -> {
                onClickListener!!.cancelOnClick()
            }
            R.id.tv_update -> {
                // The result of unwrap is cast to FragmentActivity, so the dialog must be shown
                // from a context that wraps one. The subscription receives a boolean, and a denial
                // does nothing.
                PermissionManager
                        .with(unwrap(context) as FragmentActivity)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe { success ->
                            if (success) {
                                onClickListener!!.updateOnClick(versionCheck)
                            }
                        }
            }
        }
    }

    interface UpdateCheckOnClickListener {
        fun cancelOnClick()
        fun updateOnClick(extraBean: LatestVersionBean)
    }


    fun setUpdateCheckOnClickListener(onClickListener: UpdateCheckOnClickListener) {
        this.onClickListener = onClickListener
    }
}
