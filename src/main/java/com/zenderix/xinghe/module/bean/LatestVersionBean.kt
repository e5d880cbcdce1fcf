package com.zenderix.xinghe.module.bean

/**
 * 最新版本 (version/check): whetherRequire 0 lets the user put the update off, any other value requires it.
 */
data class LatestVersionBean(
        var clientVersion: String = "",
        var updateUrl: String = "",
        var whetherRequire: Int = 0,
        var title: String = "",
        var updateLog: String = "")
