package com.star.sdk.net.base

/**
 * 服务器的response结构：{"status":{"code":10000,"msg":"…"},"data":…}
 */
data class BaseResponse<T>(
    val status: StatusBean? = null,
    val data: T? = null
)
