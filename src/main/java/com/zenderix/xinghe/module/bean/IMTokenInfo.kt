/*
 * Holds a token and userId; both are var, so either can be reassigned.
 */
package com.zenderix.xinghe.module.bean

data class IMTokenInfo(
    var token: String,
    var userId: String
)
