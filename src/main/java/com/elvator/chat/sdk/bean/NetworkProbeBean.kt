package com.elvator.chat.sdk.bean

/**
 * 网络质量的探测
 */
data class NetworkProbeBean(
    val IP: String? = null,
    val Pong: Long? = null
)
