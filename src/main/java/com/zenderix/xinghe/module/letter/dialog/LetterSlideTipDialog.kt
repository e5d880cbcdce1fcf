/*
 * Shows a full-width centered tip whose slide image pulses until tapped. The pulse animator is
 * built when the content is set, started when the dialog shows, and cancelled on dismiss and on
 * detach.
 */
package com.zenderix.xinghe.module.letter.dialog

import android.animation.ValueAnimator
import android.content.Context
import android.view.Gravity
import android.widget.ImageView

import com.zenderix.xinghe.R
import com.zenderix.xinghe.base.BaseDialog
import com.zenderix.xinghe.utils.ScreenUtils

class LetterSlideTipDialog(context: Context) : BaseDialog(context) {

    private lateinit var va:ValueAnimator

    override fun onContentViewSet() {
        window.attributes.width = ScreenUtils.getScreenWidth()
        window.setGravity(Gravity.CENTER)
        val ivSlide = findViewById<ImageView>(R.id.iv_slide)
        ivSlide.setOnClickListener {
            dismiss()
        }

        // Scale runs from 1.0 to 1.1 over 1000 ms and reverses forever, so one grow-and-shrink
        // cycle takes two seconds.
        va = ValueAnimator.ofFloat(1.0f,1.1f)
        va.duration = 1000
        va.repeatCount = ValueAnimator.INFINITE
        va.repeatMode = ValueAnimator.REVERSE
        va.addUpdateListener {
            val value = it.animatedValue as Float
            ivSlide.scaleX = value
            ivSlide.scaleY = value
        }

        setOnDismissListener {
            va.cancel()
        }

        setOnShowListener {
            va.start()
        }
    }

    /**
     * Relies on onContentViewSet having assigned va, since reading an unset lateinit property
     * throws.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        va.cancel()
    }

    override fun layoutId(): Int {
        return R.layout.dialog_letter_slide_tip
    }
}
