package com.star.sdk.net.base

/**
 * 响应状态，code 为 10000 时表示成功
 */
data class StatusBean(
    val code: Int = 0,
    val msg: String? = null
)
