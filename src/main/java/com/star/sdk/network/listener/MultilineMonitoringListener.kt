package com.star.sdk.network.listener

/**
 * 线路监听：某条线路（0 IM网关，1 开放网关）切换了地址后回调，调用方据此重建 Retrofit
 */
interface MultilineMonitoringListener {
    /**
     * Called after NConstant's URL for that line already holds the new address.
     */
    fun onMultilineMonitoringBack(line: Int)
}
