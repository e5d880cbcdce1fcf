package com.zenderix.xinghe.utils

import android.app.Application
import cn.jiguang.jmlinksdk.api.JMLinkAPI
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework
import com.alipay.mobile.nebula.provider.H5ErrorPageView
import com.alipay.mobile.nebula.util.H5Utils
import com.mpaas.nebula.adapter.api.MPNebula
import com.zenderix.xinghe.App
import com.zenderix.xinghe.EventBusIndex
import com.zenderix.xinghe.db.DaoManager
import com.zenderix.xinghe.event.EventHelper
import com.zenderix.xinghe.helper.RTMHelper
import com.zenderix.xinghe.http.HttpUtils
import com.zenderix.xinghe.module.activity.H5UaProviderImpl
import com.zenderix.xinghe.module.message.contacts.IMManager
import com.zenderix.xinghe.module.webContainer.H5ErrorPageViewImpl
import com.zenderix.xinghe.module.webContainer.H5ViewProviderImpl
import com.zenderix.xinghe.module.webContainer.MyJSApiGetTokenPlugin
import java.util.UUID

/**
 * 功能：启动初始化。preInit 只做不涉及第三方 SDK 的准备；第三方库在用户同意隐私协议后由 realInit 启动
 */
object InitUtil {

    private const val KEY_DEVICE_UUID = "device_uuid"

    @Volatile
    private var real = false

    /**
     * Runs in App.onCreate. With isFirst false (the privacy dialog was confirmed before), the
     * libraries start at once too.
     */
    fun preInit(app: Application, isFirst: Boolean) {
        // A new application starts with the libraries not started.
        real = false
        EventHelper.init(EventBusIndex())
        DaoManager.getInstance().init()
        App.deviceUUID = deviceUUID()
        HttpUtils.init()
        // The logged-in account is kept as the only User row.
        App.user = DaoManager.getInstance().userDao.queryBuilder().limit(1).unique()
        NetworkObservable.getInstance().init(app)
        ForegroundObservable.getInstance().init(app)
        if (!isFirst) {
            realInit(app)
        }
    }

    /**
     * Starts the third-party libraries (IM with the app's messages, RTM, push, deep links) and the H5
     * container with the app's plugin and providers.
     */
    fun realInit(app: Application) {
        if (real) return
        real = true
        IMManager.getInstance().init(app)
        RTMHelper.getHelper(app).init()
        PushServiceFactory.init(app)
        PushServiceFactory.getCloudPushService().register(app)
        JMLinkAPI.getInstance().init(app)
        QuinoxlessFramework.setup(app) {
            MPNebula.registerH5Plugin(MyJSApiGetTokenPlugin::class.java.name, "", "page", null)
            MPNebula.setCustomViewProvider(H5ViewProviderImpl())
            MPNebula.setUa(H5UaProviderImpl())
            H5Utils.setProvider(H5ErrorPageView::class.java.name, H5ErrorPageViewImpl())
        }
        QuinoxlessFramework.init()
    }

    fun isReal(): Boolean = real

    /**
     * A random id made on first start and kept for the install.
     */
    private fun deviceUUID(): String {
        var uuid = SharedPreferenceUtils.getString(KEY_DEVICE_UUID, null)
        if (uuid.isNullOrEmpty()) {
            uuid = UUID.randomUUID().toString()
            SharedPreferenceUtils.putString(KEY_DEVICE_UUID, uuid)
        }
        return uuid
    }
}
