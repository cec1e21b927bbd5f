/*
 * Holds a guest's rand value, which defaults to "6", and an optional session_id.
 */
package com.elvator.chat.sdk.bean

data class GuestBean(
    val rand: String? = "6",
    val session_id: String? = null

)
