package com.zenderix.xinghe.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.NotificationManagerCompat
import android.support.v7.widget.AppCompatImageView
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import com.zenderix.xinghe.App
import com.zenderix.xinghe.R
import com.zenderix.xinghe.base.MVPActivity
import com.zenderix.xinghe.constant.Constants
import com.zenderix.xinghe.event.Event
import com.zenderix.xinghe.event.EventHelper
import com.zenderix.xinghe.helper.RTMHelper
import com.zenderix.xinghe.module.bean.LatestVersionBean
import com.zenderix.xinghe.module.consult.dialog.OtherClientDialog
import com.zenderix.xinghe.module.dialog.VersionCheckDialog
import com.zenderix.xinghe.module.fragment.ConsultFragment
import com.zenderix.xinghe.module.fragment.HomeFragment
import com.zenderix.xinghe.module.fragment.LetterFragment
import com.zenderix.xinghe.module.fragment.MessageFragment
import com.zenderix.xinghe.module.fragment.MineFragment2
import com.zenderix.xinghe.module.message.bean.MessageBean
import com.zenderix.xinghe.ui.contract.MainContract
import com.zenderix.xinghe.ui.dialog.PermissionRequireDialog
import com.zenderix.xinghe.ui.presenter.MainPresenterImpl
import com.zenderix.xinghe.utils.BarUtils
import com.zenderix.xinghe.utils.FragmentHelper
import com.zenderix.xinghe.utils.H5ServiceUtils
import com.zenderix.xinghe.utils.Logger
import com.zenderix.xinghe.utils.SharedPreferenceUtils
import com.zenderix.xinghe.widget.download.DownloadUtils
import com.zenderix.xinghe.widget.toast.ToastManager
import com.blankj.utilcode.util.ActivityUtils
import com.mpaas.nebula.adapter.api.MPNebula
import com.mpaas.nebula.adapter.api.MpaasNebulaUpdateCallback
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient
import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : MVPActivity<MainPresenterImpl>(), MainContract.View {
    lateinit var btnGroup: Array<ViewGroup>
    private var fragmentHelper: FragmentHelper? = null
    private var lastBackTime: Long = 0

    override fun onContentViewSet(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarAlpha(this, 0)
        BarUtils.setStatusBarLightMode(this, true)
        fragmentHelper = FragmentHelper.create(supportFragmentManager, R.id.container_main, savedInstanceState,
                FragmentHelper.FragmentData.create(HomeFragment::class.java),
                FragmentHelper.FragmentData.create(ConsultFragment::class.java),
                FragmentHelper.FragmentData.create(LetterFragment::class.java),
                FragmentHelper.FragmentData.create(MessageFragment::class.java),
                FragmentHelper.FragmentData.create(MineFragment2::class.java)
        )
        if (SharedPreferenceUtils.getBoolean(Constants.SPLASH_HELP, true))
            SharedPreferenceUtils.putBoolean(Constants.SPLASH_HELP, false)
        // 创建后 修改标题
        if(App.isLogin() && App.user != null && (App.user.roleType == 1 || App.user.roleType == 3)){
            tv_consult.text = "工作台"
        }else{
            tv_consult.text = "咨询"
        }
        // 初始化融云 获取用户信息
        RongIM.setUserInfoProvider(object : RongIM.UserInfoProvider{
            override fun getUserInfo(userId: String?): UserInfo? {
                mPresenter!!.rongInfo(userId!!)
                return null
            }
        }, true)
        btnGroup = arrayOf(findViewById(R.id.btn_home), findViewById(R.id.btn_consult), findViewById(R.id.btn_letter), findViewById(R.id.btn_message), findViewById(R.id.btn_mine))
        switchFragment(0)
        checkTextColor(true, false, false, false, false)
        mPresenter!!.checkUpdate(this)
        updateNebula()
        //获取融云会话
        mPresenter!!.loadConversationList()
        //登录声网rtm
        mPresenter?.loginAgora()
        detectionVivo()
        Logger.e("SplashActivity", "是否具备展示智能投放的条件:" + SplashActivity.checkIfSplashPrepared())
        if (SplashActivity.checkIfSplashPrepared()) {
            startSplash()
        }

        //权限申请
        if (!isNotificationEnabled(this)) {
            val dialog = PermissionRequireDialog(this, "权限申请", "在设置-应用-杏仁盒-通知管理中开启推送权限，以正常接收推送通知")
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setOnFunctionListener(object : PermissionRequireDialog.OnFunctionListener {
                override fun onCancelClick() {
                    dialog.dismiss()
                }

                override fun onSettingClick() {
                    var intent = Intent()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        intent.putExtra("app_package", packageName)
                        intent.putExtra("app_uid", applicationInfo.uid)
                    } else {
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        intent.data = Uri.fromParts("package", packageName, null)
                    }
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }

            })
            dialog.show()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            checkAndRequestPermission()
        }
        
    }

    private fun checkAndRequestPermission(){
        val lackedPermission : MutableList<String> = ArrayList()
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE)
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        if (!(checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_NETWORK_STATE)
        }

        // 权限都已经有了，不需要再次申请了
        if (lackedPermission.size == 0) {
            return
        }

        // 请求所缺少的权限
        val requestPermissions = lackedPermission.toTypedArray()
        requestPermissions(requestPermissions, 1024)

    }

    /**
     * 判断通知是否开启
     */
    private fun isNotificationEnabled(context: Context): Boolean {
        return try {
            val manager = NotificationManagerCompat.from(context)
            manager.areNotificationsEnabled()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    //启动开屏
    private fun startSplash() {
        startActivity(Intent(this, SplashActivity::class.java))
        overridePendingTransition(0, 0)
    }

    private fun detectionVivo(){
        PushClient.getInstance(applicationContext).turnOnPush(object :IPushActionListener{
            override fun onStateChanged(state: Int) {
                if (state == 0) {
                    val regId = PushClient.getInstance(applicationContext).regId
                    Logger.e("regId",regId)
                }else{
                    Logger.e("regId",state.toString())
                }
            }
        })

        val pushClient = PushClient.getInstance(applicationContext)
        if (pushClient.isSupport) {
            Logger.e("Vivo support", "支持")
        } else {
            Logger.e("Vivo support", "不支持")
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        fragmentHelper?.onSaveInstanceState(outState)
    }

    override fun layoutId(): Int = R.layout.activity_main

    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.btn_home -> {
                switchFragment(0)
                startAnim(findViewById<AppCompatImageView>(R.id.img_home))
                checkTextColor(true, false, false, false, false)
            }
            R.id.btn_consult -> {
                switchFragment(1)
                startAnim(findViewById<AppCompatImageView>(R.id.img_consult))
                checkTextColor(false, true, false, false, false)
            }
            R.id.btn_letter -> {
                switchFragment(2)
                startAnim(findViewById<AppCompatImageView>(R.id.img_letter))
                checkTextColor(false, false, true, false, false)
            }
            R.id.btn_message -> {
                if (!App.isLogin()) {
                    LoginActivity.startSelf(this)
                    return
                }
                switchFragment(3)
                startAnim(findViewById<AppCompatImageView>(R.id.img_message))
                checkTextColor(false, false, false, true, false)
            }
            R.id.btn_mine -> {
                if (!App.isLogin()) {
                    LoginActivity.startSelf(this)
                    return
                }
                switchFragment(4)
                startAnim(findViewById<AppCompatImageView>(R.id.img_mine))
                checkTextColor(false, false, false, false, true)
            }
        }
    }

    /**
     * 修改按钮文字颜色
     * */
    private fun checkTextColor(home: Boolean, consult: Boolean, letter: Boolean, message: Boolean, mine: Boolean) {
        tv_home.isSelected = home
        tv_consult.isSelected = consult
        tv_letter.isSelected = letter
        tv_message.isSelected = message
        tv_mine.isSelected = mine
    }


    private fun switchFragment(index: Int) {
        for (i in btnGroup.indices) {
            btnGroup[i].isSelected = i == index
        }
        fragmentHelper!!.switchFragment(index)
    }

    override fun onEventReceived(event: Event<*>) {
        when (event.tag) {
            "show_unread_message" -> {
                val unreadMessage = event.body.toString().toInt()
                viewRed.text = if (unreadMessage > 99) "99" else unreadMessage.toString()
                viewRed.visibility = if (unreadMessage > 0) View.VISIBLE else View.GONE
            }
            "login_push" -> {
                viewRedLetter.visibility = View.GONE
                viewRedConsult.visibility = View.GONE
                LoginActivity.startSelf(this)
            }
            "login_out" -> {
                tv_consult.text = "咨询"
                ActivityUtils.finishToActivity(MainActivity::class.java,false)
                EventHelper.postByTag("finish_main")
                switchFragment(0)
                startAnim(findViewById<AppCompatImageView>(R.id.img_home))
                checkTextColor(true, false, false, false, false)
                viewRedLetter.visibility = View.GONE
                viewRedConsult.visibility = View.GONE
                H5ServiceUtils.strikeEventBus("userLoginOut")
            }
            "show_tab_index_message" -> {
                var pair: Pair<Int, Int> = event.body as Pair<Int,Int>
                // 标签序号从 1 开始
                var index = pair.first
                var cnt = pair.second
                when(index){
                    1->{
                        viewRedHome.text = if (cnt > 99) "99" else cnt.toString()
                        viewRedHome.visibility = if (cnt > 0) View.VISIBLE else View.GONE
                    }
                    2->{
                        viewRedConsult.text = if (cnt > 99) "99" else cnt.toString()
                        viewRedConsult.visibility = if (cnt > 0) View.VISIBLE else View.GONE
                    }
                    3->{
                        viewRedLetter.text = if (cnt > 99) "99" else cnt.toString()
                        viewRedLetter.visibility = if (cnt > 0) View.VISIBLE else View.GONE
                    }
                    4->{
                        viewRed.text = if (cnt > 99) "99" else cnt.toString()
                        viewRed.visibility = if (cnt > 0) View.VISIBLE else View.GONE
                    }
                    5->{
                        viewRedMine.text = if (cnt > 99) "99" else cnt.toString()
                        viewRedMine.visibility = if (cnt > 0) View.VISIBLE else View.GONE
                    }
                }
            }
            "up_date_message_list"->{
            }
            "login_push_value"->{
                var otherClientDialog: OtherClientDialog = OtherClientDialog(event.body.toString(),this)
                otherClientDialog.setOtherClientOnClickListener(object :OtherClientDialog.OtherClientOnClickListener{
                    override fun onConfirm() {
                        LoginActivity.startSelf(this@MainActivity)
                        EventHelper.postByTag("finish_main")
                        this@MainActivity.finish()
                    }
                })
                otherClientDialog.show()
            }
            "login_expire"->{
                ToastManager.getInstance().show("登录状态已过期，请重新登录")
            }
            "update_leeter_number"->{
                val unreadMessage = event.body.toString().toInt()
                viewRedLetter.text = if (unreadMessage > 99) "99" else unreadMessage.toString()
                viewRedLetter.visibility = if (unreadMessage > 0) View.VISIBLE else View.GONE
            }
            "switch_tab"->{
                ActivityUtils.finishToActivity(MainActivity::class.java,false)
                switchFragment(event.body.toString().toInt())
            }
            "login_in"->{
                if(App.user != null && (App.user.roleType == 1 || App.user.roleType == 3)){
                    tv_consult.text = "工作台"
                }else{
                    tv_consult.text = "咨询"
                }
                //获取融云会话
                mPresenter.loadConversationList()
                try {
                    var messageFragment = fragmentHelper!!.getFragmentByIndex(3)!! as MessageFragment
                    messageFragment.refreshData()
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onRequireUpdate(data: LatestVersionBean) {
        val updateDialog = VersionCheckDialog(data, this)
        updateDialog.setUpdateCheckOnClickListener(object : VersionCheckDialog.UpdateCheckOnClickListener {
            override fun cancelOnClick() = updateDialog.dismiss()

            override fun updateOnClick(extraBean: LatestVersionBean) {
                DownloadUtils.download(extraBean.updateUrl, extraBean.clientVersion)
            }
        })
        if (!isFinishing && !updateDialog.isShowing) {
            updateDialog.show()
        }
    }

    private fun startAnim(imageView: AppCompatImageView) {
    }

    override fun loadUserInfo(bean: MessageBean) {
        RongIM.getInstance().refreshUserInfoCache(UserInfo(bean.userMark,bean.nickname,Uri.parse(bean.headImg)))
    }

    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        if (1500 > currentTime - lastBackTime) {
            super.onBackPressed()
        } else {
            lastBackTime = currentTime
            ToastManager.getInstance().show("再按一次返回键关闭程序")
        }
    }


    /**
     * 更新 nebula离线包
     */
    private fun updateNebula() {
        MPNebula.updateAllApp(object : MpaasNebulaUpdateCallback() {
            override fun onResult(success: Boolean, isLimit: Boolean) {
                runOnUiThread {
                    Logger.e("MainActivity--->", this@MainActivity, if (success) "离线包更新成功" else "离线包更新失败")
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        var helper = RTMHelper.getHelper(this)
        //退出声网
        helper.logout()
    }
}
