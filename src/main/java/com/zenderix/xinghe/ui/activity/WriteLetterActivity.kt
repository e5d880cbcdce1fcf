/*
 * Hosts a letter-writing H5 page inside this native screen. On setup it parses the bundled
 * h5_json.json asset with Gson and takes the first data entry. It builds a page URL from that
 * entry's vhost and asks the H5Service to create a page whose view fills the container. Any
 * missing piece along that chain leaves the container untouched.
 */
package com.zenderix.xinghe.ui.activity

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageButton

import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5Bundle
import com.alipay.mobile.h5container.service.H5Service
import com.zenderix.xinghe.R
import com.zenderix.xinghe.base.BaseActivity
import com.zenderix.xinghe.module.bean.JsonAPIBean
import com.zenderix.xinghe.module.bean.JsonDataBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader

import java.io.IOException
import java.io.InputStreamReader

/**
 * 写信
 */
class WriteLetterActivity : BaseActivity() {
    override fun onContentViewSet(savedInstanceState: Bundle?) {
        findViewById<ImageButton>(R.id.ib_back).setOnClickListener { onBackPressed() }
        initJsonBean()
    }

    private fun initJsonBean() {
        var jsonApiBean: JsonAPIBean? = null
        // An IOException while opening or reading the asset is only printed, so jsonApiBean stays
        // null and no page is opened.
        try {
            val reader = JsonReader(
                InputStreamReader(
                    assets.open("h5_json.json")
                )
            )
            // use closes the reader, and with it the asset stream, even if parsing throws.
            jsonApiBean = reader.use { Gson().fromJson(it, object : TypeToken<JsonAPIBean?>() {}.type) }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val data = jsonApiBean?.data
        if (data != null) {
            // Only the first entry is used; an empty list opens nothing.
            if (data.isNotEmpty()) {
                val jsonDataBean = data[0]
                openH5(jsonDataBean)
            }
        }
    }

    private fun openH5(jsonDataBean: JsonDataBean?) {
        // A null entry, a null vhost or an empty vhost skips the page entirely.
        if (jsonDataBean?.vhost != null && jsonDataBean.vhost != "") {
            // For example, a vhost of X yields X/www/lettersSend/index.html.
            val url = jsonDataBean.vhost + "/www/lettersSend/index.html"
            val launcherApplicationAgent = LauncherApplicationAgent.getInstance()
            val h5Service = launcherApplicationAgent.microApplicationContext
                .findServiceByInterface(H5Service::class.java.name) as H5Service?
            val h5Bundle = H5Bundle()
            val bundleParam = Bundle()
            bundleParam.putString("appId", "YOUR_H5_APP_ID")
            bundleParam.putString("url", url)
            bundleParam.putBoolean("showOptionMenu", false)
            h5Bundle.params = bundleParam
            // If the service lookup returns null, nothing is shown. Otherwise any earlier view is
            // removed first, so the container holds only this page.
            if (h5Service != null) {
                val page = h5Service.createPage(this, h5Bundle)
                findViewById<FrameLayout>(R.id.container).removeAllViews()
                findViewById<FrameLayout>(R.id.container).addView(page.contentView)
            }
        }
    }

    override fun layoutId(): Int = R.layout.activity_write_letter
}
