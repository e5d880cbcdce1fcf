/*
 * Immutable data holder for one consult order status: code, date, status and description.
 */
package com.zenderix.xinghe.module.message.bean

data class ConsultOrderStatusBean(
    val code: String,
    val date: String,
    val status: String,
    val desc: String
)
