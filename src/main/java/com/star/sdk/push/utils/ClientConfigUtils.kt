/*
 * Loads the client configuration JSON from an asset file at startup and copies its values into
 * networking globals. initConfig reads and parses the asset through getClientConfig and
 * readAssetFile. If that yields nothing or the gateway list is empty, it returns without setting
 * appConfig, so isInitClientSuccess stays false. Otherwise it stores the bean and passes the
 * gateway URLs, signing key and public key to ApiConstant, CommonRequestInterceptor and SignUtil.
 */
package com.star.sdk.push.utils

import android.content.Context
import com.google.gson.Gson
import com.star.sdk.push.bean.ClientConfigBean
import com.star.sdk.push.network.ApiConstant
import com.star.sdk.push.network.SignUtil
import com.star.sdk.push.network.interceptor.CommonRequestInterceptor
import com.star.sdk.push.utils.WCommonUtil.wLogD
import com.star.sdk.push.utils.WCommonUtil.wLogE
import java.io.BufferedReader
import java.io.InputStream

object ClientConfigUtils {

    private val gson by lazy { Gson() }
    lateinit var appConfig: ClientConfigBean

    fun isInitClientSuccess(): Boolean {
        // Callers can test this before reading appConfig, because reading an unset lateinit
        // property throws.
        return this@ClientConfigUtils::appConfig.isInitialized
    }

    fun initConfig(context: Context) {
        "Star_SDK-开始初始化配置环境".wLogD()
        getClientConfig(context)?.apply {
            if (open_gateway.isNullOrEmpty()) {
                "配置文件缺失路由数据".wLogD(isShow = true)
                // apply is inline, so this return leaves initConfig itself.
                return
            }
            appConfig = this
            ApiConstant.OPEN_GATEWAY_BASE_URLS = open_gateway!!
            //配置签名秘钥
            CommonRequestInterceptor.signKey = sign_key!!
            SignUtil.setPublicKey(sign_pub_key)
        }
    }

    private fun getClientConfig(context: Context): ClientConfigBean? {
        val content = readAssetFile(context, "starrycloud-client-config.json")
        "客户端配置内容--content：$content".wLogD()
        // A null result from a failed read, an empty string or text not starting with "{" is
        // treated as no config, and null is returned without parsing.
        if (!content.isNullOrEmpty() && content.startsWith("{")) {
            try {
                return gson.fromJson(content, ClientConfigBean::class.java).init()
            } catch (e: Exception) {
                e.printStackTrace()
                "getClientConfig--异常：${e.stackTraceToString()}".wLogE(isShow = true)
                return null
            }
        }
        return null
    }

    private fun readAssetFile(context: Context, fileName: String): String? {
        var content: String? = null
        try {
            //打开assets，
            val `is`: InputStream = context.assets.open(fileName)
            val bufferedReader =
                BufferedReader(`is`.reader(Charsets.UTF_8))
            bufferedReader.use {
                content = it.readText()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return content
    }
}
