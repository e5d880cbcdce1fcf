/*
 * Shows search results for a word by reading the bundled h5_json.json asset, taking the first
 * entry of its data list, and placing an H5 page built from that entry's vhost into the container
 * layout. The word arrives as the "word" extra set by start. A term chosen in the popup replaces
 * it and repeats the same load, so the page is rebuilt for each term. initJsonBean finds the entry
 * and openH5 builds the parameter Bundle and swaps the container's child view.
 */
package com.zenderix.xinghe.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5Bundle
import com.alipay.mobile.h5container.service.H5Service
import com.zenderix.xinghe.R
import com.zenderix.xinghe.base.BaseActivity
import com.zenderix.xinghe.module.bean.JsonAPIBean
import com.zenderix.xinghe.module.bean.JsonDataBean
import com.zenderix.xinghe.widget.SearchPopup
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader

import java.io.IOException
import java.io.InputStreamReader

/**
 * 搜索结果页
 */
class SearchResultActivity : BaseActivity() {

    companion object {
        /**
         * Puts the term under the "word" extra, which onContentViewSet reads back.
         */
        fun start(context: Context, word: String) {
            val intent = Intent(context, SearchResultActivity::class.java)
            intent.putExtra("word", word)
            context.startActivity(intent)
        }
    }

    /**
     * The current search term. openH5 sends it as both keyword and searchText, so it must be set
     * before each initJsonBean call.
     */
    private var word = ""

    /**
     * Created on first access, which happens when onSelect is assigned during onContentViewSet.
     */
    private val mPopup by lazy {
        SearchPopup(this)
    }

    override fun onContentViewSet(savedInstanceState: Bundle?) {
        word = intent.getStringExtra("word")
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.iv_more).setOnClickListener {
            mPopup.show(findViewById(R.id.ll_parent))
        }
        // A selection stores the new term and rebuilds the embedded page with it.
        mPopup.onSelect = {
            word = it
            initJsonBean()
        }
        val tvWord = findViewById<TextView>(R.id.tv_word)
        tvWord.text = word
        initJsonBean()
    }

    /**
     * Reads and parses the asset on every call. An IOException is logged and no page opens, and a
     * null or empty data list also leaves the container as it was.
     */
    private fun initJsonBean() {

        var jsonApiBeanList: List<JsonDataBean>? = null
        val jsonApiBean: JsonAPIBean? =
            try {
                val h5JsonReader = JsonReader(InputStreamReader(assets.open("h5_json.json")))
                val gson = Gson()
                val type = object : TypeToken<JsonAPIBean?>() {}.type
                // use closes the reader whether parsing succeeds or throws.
                h5JsonReader.use { gson.fromJson(it, type) }
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        jsonApiBeanList = jsonApiBean?.data
        if (jsonApiBeanList != null && jsonApiBeanList.isNotEmpty()) {
            // Only the first entry is used. With three entries in data, the page of the first one
            // opens.
            val data = jsonApiBean!!.data[0]
            openH5(data)
        }
    }

    private fun openH5(data: JsonDataBean) {
        // A null or empty vhost opens nothing. A vhost of X gives the URL X/www/search/index.html.
        if (data.vhost != null && data.vhost != "") {
            val url: String = data.vhost + "/www/search/index.html"
            val launcherApplication = LauncherApplicationAgent.getInstance()
            val microApplicationContext = launcherApplication.microApplicationContext
            // Finds the H5 service by the interface's class name. A null result leaves the
            // container untouched.
            val serviceName = H5Service::class.java.name
            val h5Service =
                microApplicationContext.findServiceByInterface(serviceName) as H5Service?
            val h5Bundle = H5Bundle()
            val bundle = Bundle()
            bundle.putString("appId", "20210601")
            bundle.putString("url", url)
            bundle.putBoolean("showOptionMenu", false)
            bundle.putBoolean("searchTextEnabled", true) // 是否显示输入框
            bundle.putString("searchBarType", "mentorSearch")
            bundle.putString("keyword", word)
            bundle.putString("searchText", word)
            bundle.putInt("backgroundColor", 0xF6F8FC)
            bundle.putInt("disableBounces", 1)
            h5Bundle.params = bundle
            if (h5Service != null) {
                val h5Page = h5Service.createPage(this, h5Bundle)
                // Clears the old page first so that repeated selections do not stack page views.
                findViewById<FrameLayout>(R.id.container).removeAllViews()
                findViewById<FrameLayout>(R.id.container).addView(h5Page.contentView)
            }
        }
    }

    override fun layoutId(): Int = R.layout.activity_search_result
}
