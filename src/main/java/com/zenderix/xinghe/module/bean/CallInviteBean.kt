/*
 * Carries an invite's caller and call details; only headImg may be null, and Serializable allows
 * Java object serialization.
 */
package com.zenderix.xinghe.module.bean

import java.io.Serializable

data class CallInviteBean(
    val nickname: String,
    val headImg: String?,
    val uid: String,
    val callType: Int,
    val channelName: String
) : Serializable
