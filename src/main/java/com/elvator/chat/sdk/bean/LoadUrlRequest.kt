/*
 * Carries one optional resource_key, which is null when not given.
 */
package com.elvator.chat.sdk.bean

data class LoadUrlRequest(
    val resource_key: String?=null

)
