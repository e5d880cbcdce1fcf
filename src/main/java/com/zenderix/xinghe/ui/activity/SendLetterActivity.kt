/*
 * Hosts an embedded H5 page for letters and picks the page from a stored flag: the first visit
 * shows the rules page and later visits show the send page. Both pages take their vhost and app id
 * from FormatPackageUrlUtil.getOffLinePkgInfo and are added to rl_container through openH5 using
 * the H5Service. The help tap opens the rules page on its own through MPNebula.startUrl, not
 * inside the container. startSelf opens the screen with a slide-in-from-bottom animation.
 */
package com.zenderix.xinghe.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5Bundle
import com.alipay.mobile.h5container.service.H5Service
import com.zenderix.xinghe.R
import com.zenderix.xinghe.base.BaseActivity
import com.zenderix.xinghe.module.bean.JsonDataBean
import com.zenderix.xinghe.utils.BarUtils
import com.zenderix.xinghe.utils.FormatPackageUrlUtil
import com.zenderix.xinghe.utils.SharedPreferenceUtils
import com.mpaas.nebula.adapter.api.MPNebula

class SendLetterActivity : BaseActivity() {

  companion object {
    @JvmStatic
  fun startSelf(activity: Activity?) {
        // A null activity returns without starting anything.
        if(activity == null)
            return

        activity.startActivity(Intent(activity, SendLetterActivity::class.java))
        // Called right after startActivity so that the animation applies to this transition.
        activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_bottom)
    }
  }

    override fun onContentViewSet(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarAlpha(this, 0)
        BarUtils.setStatusBarLightMode(this, true)
        val offLinePkgInfo: JsonDataBean = FormatPackageUrlUtil.getOffLinePkgInfo(this)
        // Defaults to false, so a first run with nothing stored takes the rules branch.
        val first_enter_letter = SharedPreferenceUtils.getBoolean("first_enter_letter", false)
        if (!first_enter_letter) {
            val url: String = offLinePkgInfo.getVhost() + "/www/lettersRules/index.html"
            val bundle = Bundle()
            bundle.putString("appId", offLinePkgInfo.getApp_id())
            bundle.putString("url", url)
            bundle.putInt("backgroundColor", 0xF6F8FC)
            bundle.putBoolean("showOptionMenu", false)
            bundle.putBoolean("showTitleBar", true)
            // Only the rules pages set showOk. The send page instead uses a transparent title and
            // disables bounce.
            bundle.putInt("showOk", 1)
            openH5(bundle)
            // Set after the rules page opens, so the next entry shows the send page. Nothing in
            // this class clears the flag.
            SharedPreferenceUtils.putBoolean("first_enter_letter", true)
        } else {
            val url: String = offLinePkgInfo.getVhost() + "/www/lettersSend/index.html"
            val bundle = Bundle()
            bundle.putString("appId", offLinePkgInfo.getApp_id())
            bundle.putString("url", url)
            bundle.putInt("backgroundColor", 0xF6F8FC)
            bundle.putBoolean("showOptionMenu", false)
            bundle.putInt("disableBounces", 1)
            bundle.putString("transparentTitle", "always")
            bundle.putBoolean("showTitleBar", true)
            openH5(bundle)
        }
    }

    /**
     * 打开H5
     */
    private fun openH5(param: Bundle) {
        // The same service lookup as the search page. If no H5Service is found, rl_container keeps
        // its current content.
        val launcherApplication = LauncherApplicationAgent.getInstance()
        val microApplicationContext = launcherApplication.microApplicationContext
        val serviceName = H5Service::class.java.name
        val h5Service = microApplicationContext.findServiceByInterface(serviceName) as H5Service?
        val h5Bundle = H5Bundle()
        h5Bundle.setParams(param)
        if (h5Service != null) {
            val h5Page = h5Service.createPage(this, h5Bundle)
            // Clears any earlier page before adding the new view.
            findViewById<FrameLayout>(R.id.rl_container).removeAllViews()
            findViewById<FrameLayout>(R.id.rl_container).addView(h5Page.contentView)
        }
    }

    override fun layoutId(): Int = R.layout.activity_send_letter

    fun onClick(view: View) {
        when (view.id) {
            R.id.tv_help -> {
                // 点击帮助
                val offLinePkgInfo: JsonDataBean = FormatPackageUrlUtil.getOffLinePkgInfo(this)
                val url: String = offLinePkgInfo.getVhost() + "/www/lettersRules/index.html"
                val bundle = Bundle()
                bundle.putString("appId", offLinePkgInfo.getApp_id())
                bundle.putString("url", url)
                bundle.putInt("backgroundColor", 0xF6F8FC)
                bundle.putBoolean("showOptionMenu", false)
                bundle.putInt("showOk", 1)
                // Opens the rules page as a separate page and leaves the embedded page in place.
                MPNebula.startUrl(url, bundle)
            }
            // Closes the screen without a custom exit animation.
            R.id.img_back -> finish()
        }
    }

}
