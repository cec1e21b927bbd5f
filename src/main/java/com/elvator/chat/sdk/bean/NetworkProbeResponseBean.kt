/*
 * Wraps a network probe reply: a status code plus the probe data.
 */
package com.elvator.chat.sdk.bean

data class NetworkProbeResponseBean(
    val code: Int? = null,
    val data: NetworkProbeBean? = null
)
