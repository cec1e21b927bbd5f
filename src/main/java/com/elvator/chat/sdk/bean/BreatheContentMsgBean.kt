/*
 * Mutable epoch-seconds timestamp plus nextInterval, which defaults to 10 and can be reassigned.
 */
package com.elvator.chat.sdk.bean

data class BreatheContentMsgBean(
    var ts: Long = System.currentTimeMillis()/1000,
    var nextInterval: Int = 10
)
