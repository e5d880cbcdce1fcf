/*
 * Hosts the home screen, which has a search entry, a sign entry and an embedded H5 page. The
 * search entry opens a SearchPopup and starts SearchResultActivity with the chosen text. When the
 * view is created, the click handlers are wired and the h5_json.json asset is parsed; the vhost of
 * its first data entry decides the page URL. openH5 asks the launcher's microApplicationContext
 * for an H5Service and places the created page's content view in the container. getSign sends a
 * logged-out user to login, or fetches sign data with the token and shows it in a SignDialog.
 */
package com.zenderix.xinghe.module.fragment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5Bundle
import com.alipay.mobile.h5container.service.H5Service
import com.zenderix.xinghe.App
import com.zenderix.xinghe.R
import com.zenderix.xinghe.base.MVPFragment
import com.zenderix.xinghe.http.HttpCallbackCompat
import com.zenderix.xinghe.http.HttpUtils
import com.zenderix.xinghe.module.bean.JsonAPIBean
import com.zenderix.xinghe.module.bean.JsonDataBean
import com.zenderix.xinghe.module.home.presenter.HomePresenter
import com.zenderix.xinghe.module.letter.bean.SignBaseBean
import com.zenderix.xinghe.module.letter.dialog.SignDialog
import com.zenderix.xinghe.rx.DelayCall
import com.zenderix.xinghe.ui.activity.LoginActivity
import com.zenderix.xinghe.ui.activity.SearchResultActivity
import com.zenderix.xinghe.widget.SearchPopup
import com.zenderix.xinghe.widget.toast.ToastManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.io.IOException
import java.io.InputStreamReader
import java.io.Reader
import java.util.Objects

class HomeFragment : MVPFragment<HomePresenter>() {

    override fun layoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * Created once per view creation and reused for every search tap.
     */
    private var searchPopup: SearchPopup? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        searchPopup = SearchPopup(requireContext()).apply {
            onSelect = { content ->
                SearchResultActivity.start(requireContext(), content)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_search).setOnClickListener {
            // The popup is anchored to ll_parent rather than to the view that was tapped.
            searchPopup?.show(requireView().findViewById<LinearLayout>(R.id.ll_parent))
        }

        requireView().findViewById<LinearLayout>(R.id.ll_sign).setOnClickListener {
          getSign()
        }
        initJsonBean()
    }

    private fun initJsonBean() {
        var jsonAPI: JsonAPIBean? = null

        try {
            val gson = Gson()
            // An attached activity is required: without one, requireNonNull throws a
            // NullPointerException, which the IOException catch does not cover.
            val inputStream = Objects.requireNonNull(activity)!!.assets.open("h5_json.json")
            val reader: Reader = InputStreamReader(inputStream)
            // use closes the reader, and with it the asset stream, whether parsing succeeds or
            // throws.
            jsonAPI = reader.use {
                gson.fromJson(
                    JsonReader(it),
                    object : TypeToken<JsonAPIBean>() {}.type
                )
            }
        } catch (e: IOException) {
            // A read failure leaves jsonAPI null, so no page is opened.
            e.printStackTrace()
        }

        // Only the first entry is used; a missing or empty data list opens nothing.
        jsonAPI?.data?.let {
            if (it.isNotEmpty()) {
                openH5(it[0])
            }
        }
    }

    fun openH5(data: JsonDataBean) {
        val vhost = data.vhost
        // A null or empty vhost opens nothing; for example, a vhost of "abc" gives the URL
        // "abc/www/index/index.html".
        if (vhost != null && vhost != "") {
            val url = "${vhost}/www/index/index.html"
            val launcherApplicationAgent = LauncherApplicationAgent.getInstance()
            val h5Service: H5Service? = launcherApplicationAgent.microApplicationContext.findServiceByInterface(
                H5Service::class.java.name
            ) as H5Service?

            //start param配置
            val h5Bundle = H5Bundle()
            val params = Bundle()
            params.putString("appId", "20210601")
            params.putString("url", url)
            params.putBoolean("showOptionMenu", false)
            params.putInt("backgroundColor", 0xf6f8fc)
            params.putBoolean("pullRefresh", true)
            params.putString("transparentTitle", "always")
            h5Bundle.params = params
            // If no H5Service is found, the parameters are built but nothing is shown.
            if (h5Service != null) {
                val page = h5Service.createPage(activity, h5Bundle)
                // Clearing the container first keeps a repeated call from stacking pages on top of
                // each other.
                requireView().findViewById<FrameLayout>(R.id.rl_container).removeAllViews()
                requireView().findViewById<FrameLayout>(R.id.rl_container).addView(page.contentView)
                // Ends any refresh animation on swipe_layout once the page is attached.
                requireView().findViewById<SmartRefreshLayout>(R.id.swipe_layout).finishRefresh()
            }
        }
    }

    private fun getSign(){
        if (!App.isLogin()) {
            LoginActivity.startSelf(requireActivity())
        } else {
            showLoadingDialog("")
            // The params map stays empty, so the request carries only App.TOKEN.
            val params: MutableMap<String, Any?> = HashMap()
            HttpUtils.compat().getSignList(params, App.TOKEN)
                .compose(
                    DelayCall()
                )
                .compose(bindOnDestroy())
                .subscribe(object : HttpCallbackCompat<SignBaseBean>() {
                    override fun onFinish() {
                        dismissLoadingDialog()
                    }

                    override fun onSuccess(
                        data: SignBaseBean,
                        msg: String
                    ) {
                        // An answer that comes after the view is destroyed is dropped, with its
                        // onFinish.
                        SignDialog(requireActivity(), data).show()
                    }

                    override fun onFailure(
                        throwable: Throwable,
                        msg: String
                    ) {
                        // Failures surface only as a toast showing the message passed to
                        // onFailure.
                        ToastManager.getInstance().show(msg)
                    }
                })
        }
    }
}
