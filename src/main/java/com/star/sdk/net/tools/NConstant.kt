/*
 * Holds global mutable SDK state: the environment selection, base URLs, context references, device
 * id, app key and token. updateEnvironmentType sets the debug flag and both base URLs together, so
 * they always agree with the chosen type. Until it is called, BASE_URL and BASE_URL_ROUTE_1 point
 * at the dev hosts.
 */
package com.star.sdk.net.tools

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context

import com.star.sdk.net.net.okLogE

object NConstant {
    //环境变量
    var environmentType: Int = 0
    var isDeBug = false
    const val tagDisablingRouteSwitchover = "tagDisablingRouteSwitchover"

    fun updateEnvironmentType(selectedType: Int) {
        environmentType = selectedType
        // Types 0 and 1 count as debug. For example, type 2 gives isDeBug false, and BASE_URL
        // becomes BASE_URLS[0], the production host.
        isDeBug = selectedType < 2
        BASE_URL = when (selectedType) {
            0,
            1 -> BASE_URL_DEV
            else -> BASE_URLS[defaultUrlIndex]
        }

        BASE_URL_ROUTE_1 = when (selectedType) {
            0,
            1 -> BASE_URL_DEV_ROUTE_1
            else -> BASE_URLS_ROUTE_1[defaultUrlIndex]
        }
        "测试环境为environmentType：$selectedType>>>$BASE_URL_ROUTE_1".okLogE()
    }

    @SuppressLint("StaticFieldLeak")
    var cActivity: Activity? = null

    @SuppressLint("StaticFieldLeak")
    var context: Context? = null

    //拿到全局的application
    @SuppressLint("StaticFieldLeak")
    var application: Application? = null

    var sdkVersion: String? = null //显示的版本号

    private const val BASE_URL_DEV = "https://api.dev.example"
    private const val BASE_URL_DEV_ROUTE_1 = "https://route.dev.example"
    private const val BASE_URL_PRODUCTION = "https://www.app.example"
    private const val BASE_URL_PRODUCTION_ROUTE_1 = "https://route.api.example"
    const val BASE_URL_RELEASE = "https://api.dev.example"
    private const val BASE_URL_RELEASE_ROUTE_1 = "https://route.dev.example"

    var DEVICE_ID: String? = null

    //默认的域名选择策略是用BASE_URLS数组策略[0]和BASE_URLS_ROUTE_1数组策略[0]
    var defaultUrlIndex = 0
    /**
     * Public and reassignable, while the route array stays private with one entry. Replacing this
     * array does not change the valid range of defaultUrlIndex.
     */
    var BASE_URLS: Array<String> = arrayOf(BASE_URL_PRODUCTION)//域名
    var BASE_URL = BASE_URL_DEV
    private val BASE_URLS_ROUTE_1 = arrayOf(BASE_URL_PRODUCTION_ROUTE_1)
    var BASE_URL_ROUTE_1 = BASE_URL_DEV_ROUTE_1

    private const val APP_KEY_DEV = "xxxxx"
    var APP_KEY = APP_KEY_DEV

    var TOKEN: String = ""

}
