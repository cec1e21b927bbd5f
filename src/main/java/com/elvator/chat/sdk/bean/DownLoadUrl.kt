/*
 * Holds a resource key with two URLs and their expiry timestamps, zero by default.
 */
package com.elvator.chat.sdk.bean

data class DownLoadUrl(
    var resource_key : String? = null,
    var url : String? = null,
    var load_url : String? = null,
    var load_exp_timestamp : Long = 0L,
    var exp_timestamp : Long = 0L
)
