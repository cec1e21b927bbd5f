package com.star.sdk.data.bean

/**
 * Both fields default to null, so either may be absent.
 */
data class IpInfoBean(val ip: String? = null, val country_code: String? = null)
