/*
 * Pairs the ids cuid and tuid with two independent flags, canVideo and canVoice.
 */
package com.zenderix.xinghe.module.bean

data class CanVoiceBean(
    val cuid: String,
    val tuid: String,
    val canVideo: Boolean,
    val canVoice: Boolean
)
