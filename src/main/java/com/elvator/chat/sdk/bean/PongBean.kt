/*
 * Holds three URL strings plus a mutable pong value defaulting to 999999999999.
 */
package com.elvator.chat.sdk.bean

data class PongBean(
    val imUrl: String, val openUrl: String, val socketUrl: String, var pong: Long = 999999999999
)
