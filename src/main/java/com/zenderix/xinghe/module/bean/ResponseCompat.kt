package com.zenderix.xinghe.module.bean

// Server shape: {"code":200,"msg":"...","data":T}; 200 = success, 602 = login expired, a request without a token gets {"code":401,"msg":"缺少 token","data":""}; oss/token puts region, bucket, accessKeyId, accessKeySecret, securityToken, domainName, expiration beside code and msg.
/**
 * 功能：接口返回的统一结构。out T：ResponseCompat<List<X>> 也可交给 HttpCallbackCompat<Any>。
 */
class ResponseCompat<out T>(
        val code: Int = 0,
        val msg: String? = null,
        val data: T? = null,
        val region: String = "",
        val bucket: String = "",
        val accessKeyId: String = "",
        val accessKeySecret: String = "",
        val securityToken: String = "",
        val domainName: String = "",
        val expiration: String = ""
) {
    fun isSuccess(): Boolean = code == 200
}
