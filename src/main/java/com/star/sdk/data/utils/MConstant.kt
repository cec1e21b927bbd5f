/*
 * Holds process-wide SDK settings and identifiers as mutable fields that other code sets and
 * reads, along with a lazily created shared Gson and a clock corrected by the stored server
 * offset.
 */
package com.star.sdk.data.utils

import com.google.gson.Gson
import com.star.sdk.data.bean.IpInfoBean

object MConstant {

    val gson: Gson by lazy { Gson() }

    //平台id
    const val PLANT_ID: String = "10"

    //数据收集端区分游戏厂商标识
    var SECRET_ID: String = ""

    //数据收集端秘钥sign
    var APP_SECRET: String = ""

    //数据收集aessecret
    var AES_SECRET: String = ""

    //游戏内部分配服务id
    var SERVER_ID: String? = null

    //ip信息汇总
    var ipInfoBean: IpInfoBean? = null

    //设备id
    var DEVICE_ID: String? = null

    //是否是debug
    var isDeBug: Boolean = false

    var ADID: String? = null

    //区分当前用户
    var ACCOUNT_ID: String? = null

    //区分当前角色
    var ROLE_ID: String? = null

    //是否开启压力传感器
    var IS_SENSOR_PRESSURE: Boolean = true

    //服务器时间与本地相差时间（毫秒）
    var timeDifference: Long? = null

    var DISTINCT_ID: String? = null
    // 获取当前 UTC 时间戳
    fun getCurrentUtcTime(): Long {
        // 获取当前系统时间戳
        val currentTimeMillis: Long = System.currentTimeMillis()
        // 计算修正后的 UTC 时间戳
        val utcTime: Long = currentTimeMillis - (timeDifference ?: 0L)
        WCommonUtil.wLogD("获取到当前时间为：$utcTime")
        // For example, local time 1,000,500 ms with timeDifference 500 gives 1,000,000, and with
        // no offset set the local time is returned unchanged.
        return utcTime
    }
}
