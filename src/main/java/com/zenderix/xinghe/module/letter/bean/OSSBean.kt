package com.zenderix.xinghe.module.letter.bean

/**
 * Holds storage access settings as strings that default to empty: region, bucket, a key id, secret
 * and token, a domain and an expiration.
 */
data class OSSBean(
        var region: String = "",
        var bucket: String = "",
        var accessKeyId: String = "",
        var accessKeySecret: String = "",
        var securityToken: String = "",
        var domainName: String = "",
        var expiration: String = ""
) {
}
