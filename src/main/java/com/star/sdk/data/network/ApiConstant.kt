package com.star.sdk.data.network

object ApiConstant {

    /**
     * 数据收集端地址（agent_uri，结尾不带"/"）
     */
    var BASE_URL: String = ""

    //事件白名单配置
    const val EVENT_CONFIG = "/sdk/event/config"

    //同步服务器时间
    const val SYNC_TIME = "/sdk/time/sync"

    //事件上报
    const val EVENT_REPORT = "/sdk/event/report"

    //用户属性上报
    const val USER_EVENT_REPORT = "/sdk/user/report"

    /**
     * HTTP status codes never equal 20000, so an HTTP fallback code never counts as success.
     */
    const val SUCCESS_CODE = 20000

    /**
     * A null code is never a success.
     */
    fun isSuccess(code: Int?): Boolean = code == SUCCESS_CODE
}
