package com.star.sdk.network.base

/**
 * description: 服务器的response结构
 */
data class BaseResponse<T>(
    val code: Int = 0,
    val msg: String? = null,
    val message: String? = null,
    val data: T? = null
)
