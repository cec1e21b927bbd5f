package com.star.sdk.data.bean

/**
 * 同步时间的返回参数
 */
data class SyncTimeResponseBean(
    /**
     * 时间戳
     * */
    val milli: Long? = null,
    val ip_info: IpInfoBean? = null,
)
