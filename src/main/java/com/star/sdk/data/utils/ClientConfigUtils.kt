package com.star.sdk.data.utils

import android.app.Application
import android.text.TextUtils
import com.star.sdk.data.bean.ClientConfigBean
import com.star.sdk.data.utils.WCommonUtil.wLogD
import com.star.sdk.data.utils.WCommonUtil.wLogE

/**
 * 读取 assets 目录下的客户端配置
 */
object ClientConfigUtils {

    private const val DEFAULT_CONFIG_FILE = "starrycloud-client-config.json"

    fun getClientConfig(application: Application, configFileName: String? = null): ClientConfigBean? {
        // A null or empty name falls back to the default asset, so the !! only runs on a non-empty
        // name.
        val fileName = if (TextUtils.isEmpty(configFileName)) DEFAULT_CONFIG_FILE else configFileName!!
        // A missing file or malformed JSON gives null instead of throwing, and is logged with
        // isReport.
        return try {
            val content = application.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
            wLogD("数据SDK客户端配置($fileName)：$content")
            MConstant.gson.fromJson(content, ClientConfigBean::class.java)
        } catch (e: Exception) {
            wLogE("读取客户端配置($fileName)异常：$e", isReport = true)
            null
        }
    }
}
