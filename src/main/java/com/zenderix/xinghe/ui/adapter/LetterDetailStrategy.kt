/*
 * Binds one letter into the item_letter_detail row by filling the name, content, date and warm
 * badge, and wires three interactions. A touch listener on the scroll view decides for each
 * gesture whether the row's parents may take the touches. The reply area opens an H5 page through
 * the lazily found H5Service. The warm area sends a toggle request while a shared loading dialog
 * shows, and a successful toggle writes the new value into the bean and rebinds the adapter, which
 * runs onBindViewHolder again with the new colors.
 */
package com.zenderix.xinghe.ui.adapter

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5Bundle
import com.alipay.mobile.h5container.service.H5Service
import com.zenderix.xinghe.App
import com.zenderix.xinghe.R
import com.zenderix.xinghe.http.HttpCallbackCompat
import com.zenderix.xinghe.http.HttpUtils
import com.zenderix.xinghe.module.letter.bean.LetterBean
import com.zenderix.xinghe.rx.AsyncCall
import com.zenderix.xinghe.ui.dialog.LoadingDialog
import com.zenderix.xinghe.widget.LetterScrollView
import com.zenderix.xinghe.widget.recycler.adapter.FasterHolder
import com.zenderix.xinghe.widget.recycler.adapter.Strategy
import kotlin.math.abs

class LetterDetailStrategy : Strategy<LetterBean>() {
    override fun layoutId(): Int {
        return R.layout.item_letter_detail
    }

    /**
     * Found on first use from the framework's service registry and then kept; if the lookup gives
     * null, it stays null and the reply click does nothing.
     */
    private val h5Service by lazy {
        LauncherApplicationAgent.getInstance().microApplicationContext
            .findServiceByInterface(
                H5Service::class.java.name
            ) as H5Service?
    }

    /**
     * One dialog shared by every row this strategy binds; it is made on the first warm click with
     * that holder's context and reused afterwards.
     */
    private var loadingDialog: LoadingDialog? = null
    override fun onBindViewHolder(holder: FasterHolder, data: LetterBean) {
        holder.setVisibile(R.id.tv_answer, if (data.haveAnswer == 1) View.VISIBLE else View.GONE)
        holder.setText(io.rong.imkit.R.id.tv_content, data.content)
        // The start point and the current decision belong to this bind and are captured by the
        // touch listener, so each gesture is measured from its own ACTION_DOWN.
        var x = 0f
        var y = 0f
        var disallowIntercept = false
        holder.findViewById<LetterScrollView>(R.id.sc)
            .setOnTouchListener { v: View?, event: MotionEvent ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        y = event.y
                        x = event.x
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Both thresholds are 50 px from the down point. Down at (100,100) and a
                        // move to (170,120) gives dy 20 and dx 70, so the result is false and the
                        // parent may take the horizontal swipe. A move to (110,160) gives dy 60,
                        // so the result is true. Moves under 50 in both directions also keep the
                        // parent out.
                        disallowIntercept = if (abs(event.y - y) > 50) { //纵向滑动
                            true
                        } else if (abs(event.x - x) > 50) {
                            false
                        } else true
                    }
                    // Reset on release so the next gesture starts with the parent allowed to
                    // intercept.
                    MotionEvent.ACTION_UP -> disallowIntercept = false
                }
                // The request goes to the item view, which passes it up to its ancestors.
                if (disallowIntercept) {
                    (holder.itemView as ViewGroup).requestDisallowInterceptTouchEvent(true)
                } else {
                    (holder.itemView as ViewGroup).requestDisallowInterceptTouchEvent(false)
                }
                // Returning false leaves the event to the scroll view's own handling.
                false
            }
        if (data.anonymous == 1) {
            holder.setText(R.id.tv_name, "匿名")
        } else {
            holder.setText(R.id.tv_name, data.user?.nickname)
        }
        // Only the exact string "0" counts as not warm; any other value, null included, shows the
        // warm icon and gold text.
        if (data.warm == "0") {
            holder.setTextColorByInt(R.id.tv_grand, Color.parseColor("#ff748094"))
            holder.setImage(R.id.iv_grand, R.mipmap.ic_grand)
        } else {
            holder.setTextColorByInt(R.id.tv_grand, Color.parseColor("#FFC63C"))
            holder.setImage(R.id.iv_grand, R.mipmap.ic_grand_warm)
        }
        holder.setText(R.id.tv_date, data.createdAtStr)
        holder.setOnClickListener(R.id.ll_awser) {
            val h5Bundle = H5Bundle()
            val bundle = Bundle()
            bundle.putString(
                "appId", "20210601"
            )
            bundle.putString("url",
                "https://20210601.chatapp.example/www/letterReply/index.html")
            bundle.putBoolean("showOptionMenu", false)
            bundle.putString("letterid", data.id)
            bundle.putInt("disableBounces", 1)
            h5Bundle.params = bundle
            // holder.context must be an Activity here, or the cast throws.
            h5Service?.startPageFromActivity(holder.context as Activity, h5Bundle)
        }
        holder.setOnClickListener(R.id.ll_grand) {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog(holder.context)
            }
            loadingDialog?.show()
            // The value sent is the opposite of the current one: "0" becomes "1", and anything
            // else becomes "0".
            val s = if (data.warm == "0") "1" else "0"
            HttpUtils.compat().letterWarm(data.id, s, App.TOKEN)
                .compose(AsyncCall())
                .subscribe(object : HttpCallbackCompat<Any?>() {
                    override fun onFinish() {
                        loadingDialog?.dismiss()

                    }

                    // The bean changes only here, so a request that doesn't succeed leaves the row
                    // as it was; the full notify rebinds every visible row.
                    override fun onSuccess(t: Any?, msg: String?) {
                        data.warm = s
                        holder.adapter.notifyDataSetChanged()
                    }
                })
        }

    }
}
