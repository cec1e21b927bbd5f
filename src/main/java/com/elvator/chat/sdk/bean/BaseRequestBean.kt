/*
 * ts is set at construction in whole epoch seconds (12345 ms gives 12); seed defaults to 1.
 */
package com.elvator.chat.sdk.bean

data class BaseRequestBean(
    val ts: Long = System.currentTimeMillis()/1000,
    val seed: Int = 1,
)
