package com.zenderix.xinghe.module.bean

/**
 * Reply of user/refresh-agoratoken: a fresh RTM token for the user's Agora uid, named as in BaseUserBean.
 */
data class AgoraTokenBean(
    val agoraRtmToken: String?,
    val agoraUid: String?
)
