/*
 * Mutable order status holder; it is a plain class, so equality is by identity.
 */
package com.zenderix.xinghe.module.message.bean

class OrderStatusBean(var status: Int, var code: String, var desc: String)
