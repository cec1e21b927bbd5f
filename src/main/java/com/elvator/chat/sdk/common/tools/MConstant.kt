package com.elvator.chat.sdk.common.tools

/**
 * 客服SDK常量表
 */
object MConstant {

    //是否打印日志，由客户端配置的环境决定
    var showLog = false

    //Socket连接列表，由客户端配置赋值
    var SOCKET_BASE_URLS: Array<String> = arrayOf()
}
