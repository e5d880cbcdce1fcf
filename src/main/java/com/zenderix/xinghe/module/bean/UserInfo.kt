/*
 * Holds a user's fields as non-null, reassignable properties; data-class equality and hashCode
 * compare all thirteen, password included.
 */
package com.zenderix.xinghe.module.bean

data class UserInfo(
    var version: Int,
    var id: Long,
    var userMark: String,
    var password: String,
    var phoneNumber: String,
    var headImg: String,
    var nickname: String,
    var phoneCode: String,
    var sex: Int,
    var roleType: Int,
    var online: Int,
    var status: Int,
    var phone: String,
)
