package com.elvator.chat.sdk.common.tools

import com.elvator.chat.sdk.bean.CusRequestBean
import com.elvator.chat.sdk.bean.CusResult
import com.elvator.chat.sdk.bean.MediaConfigBean
import com.google.gson.Gson

/**
 * 客服SDK常量表
 */
object MConstant {

    //是否打印日志，由客户端配置的环境决定
    var showLog = false

    //Socket连接列表，由客户端配置赋值
    var SOCKET_BASE_URLS: Array<String> = arrayOf()

    //接入方设置的玩家信息与语言
    var LANGUAGE_CODE: String? = null
    var PLAYER_ID: String? = null
    var DEVICE_ID: String? = null
    var FIREBASE_TOKEN: String? = null
    var AD_ID: String? = null

    //sdk初始化返回的 app_key
    var APP_KEY: String? = null

    //最近一次登录会话的请求与结果
    var rqLoginBean: CusRequestBean? = null
    var cusResultBean: CusResult? = null

    //app配置里的媒体配置与是否显示撤回消息
    var appConfigBean: MediaConfigBean? = null
    var showRecallMessage: Boolean? = null

    //网络类型与运营商
    var networkType: String? = null
    var simOperator: String? = null

    //当前语言是否从右到左
    var isRTL = false

    //与服务器的时间差（毫秒），由心跳回复得到
    var timeDifference: Long? = null

    /**
     * One shared Gson, made on first use. Gson instances are thread-safe.
     */
    val gson: Gson by lazy { Gson() }

    //按服务器校准的当前UTC毫秒
    val currentUtcTime: Long
        /**
         * Example: local clock 1000 and difference 250 give 1250. Before the first heartbeat reply
         * the local clock is used as is. The JvmName keeps this getter from clashing with
         * getCurrentUtcTime on the JVM.
         */
        @JvmName("utcTime") get() = System.currentTimeMillis() + (timeDifference ?: 0L)

    /**
     * The name Java callers use.
     */
    fun getCurrentUtcTime(): Long = currentUtcTime
}
