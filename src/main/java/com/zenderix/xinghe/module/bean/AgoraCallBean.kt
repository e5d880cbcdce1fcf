/*
 * Holds a channel name, token and uid as read-only, non-null strings.
 */
package com.zenderix.xinghe.module.bean

data class AgoraCallBean(
    val channelName: String,
    val token: String,
    val uid: String
)
