/*
 * Loads a JSON client configuration from the app's assets, parses it with Gson and copies its
 * gateway and socket URL lists into shared NConstant and MConstant fields, then starts a route
 * test through MultiLinkUtils. initConfig drives the flow: getClientConfig picks the file name and
 * calls readAssetFile. Only a parsed config with a non-empty im_gateway list is stored in
 * appConfig, so callers should check isInitClientSuccess before reading it.
 */
package com.elvator.chat.sdk.utils

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.star.sdk.network.tools.NConstant
import com.elvator.chat.sdk.bean.ClientConfigBean
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.MultiLinkUtils
import com.elvator.chat.sdk.common.tools.WCommonUtil
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * 客服SDK 网关
 */
object ClientConfigUtils {

    /**
     * 客户端配置缓存
     */
    lateinit var appConfig: ClientConfigBean

    /**
     * Reports whether initConfig has assigned appConfig; reading the lateinit property earlier
     * throws.
     */
    fun isInitClientSuccess() = this::appConfig.isInitialized
    private val gson: Gson by lazy { Gson()  }

    //从Assets目录读取配置文件 然后根据配置内容初始化 BASE_URL 等路由地址
    fun initConfig(context: Context, configFileName: String? = null) {
        WCommonUtil.wLog("Star_SDK-开始初始化配置环境")
        getClientConfig(context, configFileName)?.let { clientConfig ->
            MConstant.showLog = clientConfig.getEnvironmentType() < 2
            if (clientConfig.im_gateway != null && clientConfig.im_gateway?.isNotEmpty() == true) {
                appConfig = clientConfig
                //赋值路由列表及首选路由
                NConstant.BASE_URLS = clientConfig.im_gateway!!
                // The non-empty check above guarantees index 0 exists, so the first gateway
                // becomes the preferred base URL.
                NConstant.BASE_URL = clientConfig.im_gateway?.get(0)!!
                //赋值开放网关列表
                NConstant.OPEN_GATEWAY_BASE_URLS = clientConfig.open_gateway!!
                NConstant.OPEN_GATEWAY_BASE_URL = clientConfig.open_gateway!![0]
                //赋值Socket连接列表
                MConstant.SOCKET_BASE_URLS = clientConfig.socket_urls!!
                //开始服务器路由测试
                MultiLinkUtils.starTest(context)
            } else {
                WCommonUtil.wLog(content = "配置文件缺失路由数据", show_toast = true)
            }
        }
    }


    /**
     * 读取 assets 目录下的客户端配置信息
     */
    private fun getClientConfig(context: Context, configFileName: String? = null): ClientConfigBean? {
        //未指定文件名时读取默认配置文件
        val fileName = if (!TextUtils.isEmpty(configFileName)) {
            // A non-empty result from TextUtils.isEmpty implies a non-null name, so the assertion
            // holds.
            configFileName!!
        } else {
            "starrycloud-client-config.json"
        }
        val content = readAssetFile(context, fileName)
        WCommonUtil.wLog("客服SDK-configFileName:${configFileName}\nfileName:${fileName}\n客户端配置内容--content：${content}")
        // A missing asset gives null content, and text not starting with "{" is rejected, so both
        // cases return null without parsing.
        if (!TextUtils.isEmpty(content) && content!!.startsWith("{")) {
            try {
                // Parse failures are logged with a toast and fall through to the null return.
                return gson.fromJson(content, ClientConfigBean::class.java).init()
            } catch (e: Exception) {
                e.printStackTrace()
                WCommonUtil.wLogE("getClientConfig--异常：${e.stackTraceToString()}", show_toast = true)
            }
        }
        return null
    }

    /**
     * Exceptions are swallowed, so an unreadable asset yields null; use closes the reader either
     * way.
     */
    fun readAssetFile(context: Context, fileName: String): String? {
        var content: String? = null
        try {
            val inputStream = context.assets.open(fileName)
            BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8)).use { reader ->
                content = reader.readText()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return content
    }
}
