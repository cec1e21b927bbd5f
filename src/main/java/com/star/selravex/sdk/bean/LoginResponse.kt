/*
 * Holds a login result: the SDK token, its expiry and a tourist flag.
 */
package com.star.selravex.sdk.bean

data class LoginResponse(
    val expiry_at: Int = 0,
    val sdk_token: String? = null,
    var isTourist:Boolean? = false
)
