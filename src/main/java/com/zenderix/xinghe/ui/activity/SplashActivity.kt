package com.zenderix.xinghe.ui.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.FrameLayout
import com.mpaas.cdp.splash.CdpSplashService

/**
 * 智能投放开屏: shows the splash ad that the ad service has prepared over the main screen, then closes.
 */
class SplashActivity : AppCompatActivity() {

    companion object {
        /** Whether the ad service holds a splash ad ready to show. */
        @JvmStatic
        fun checkIfSplashPrepared(): Boolean = CdpSplashService.getInstance().isSplashPrepared
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        setContentView(container)
        CdpSplashService.getInstance().showSplash(this, container) {
            finish()
            overridePendingTransition(0, 0)
        }
    }
}
