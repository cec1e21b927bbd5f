package com.star.sdk.network.tools

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application

/**
 * 客服SDK网络层的全局参数：路由列表由客户端配置赋值，令牌由登录与初始化接口赋值
 */
object NConstant {
    var isDeBug = false

    @SuppressLint("StaticFieldLeak")
    var cActivity: Activity? = null

    //拿到全局的application
    @SuppressLint("StaticFieldLeak")
    var application: Application? = null

    var sdkVersion: String? = null //显示的版本号

    //IM网关：路由列表及首选路由
    var BASE_URLS: Array<String> = arrayOf()
    /**
     * After an IOException, ApiClient replaces this with the next BASE_URLS entry. A value missing
     * from the list switches to the first entry.
     */
    var BASE_URL: String = ""

    //开放网关：路由列表及首选路由
    var OPEN_GATEWAY_BASE_URLS: Array<String> = arrayOf()
    /**
     * Switched the same way through OPEN_GATEWAY_BASE_URLS when a connection fails.
     */
    var OPEN_GATEWAY_BASE_URL: String = ""

    //IM登录令牌
    var TOKEN: String? = null

    //开放网关令牌
    var AUTH_TOKEN: String? = null

    var APP_KEY: String? = null
}
