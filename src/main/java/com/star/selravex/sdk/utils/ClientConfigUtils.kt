/*
 * Loads the SDK client configuration from a JSON asset bundled with the app and parses it with a
 * lazily created Gson instance. getClientConfig reads the text through readAssetFile and returns
 * null when the asset is missing or empty, when the text does not start with a brace, or when
 * parsing throws.
 */
package com.star.selravex.sdk.utils

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.star.selravex.sdk.bean.SelraVexClientConfig

object ClientConfigUtils {
    private val gson by lazy {
        Gson()
    }

    fun getClientConfig(context: Context): SelraVexClientConfig? {
        val clientConfig = readAssetFile(context,"selravex-sdk-config.json")
        //判斷是否是Json
        if (!TextUtils.isEmpty(clientConfig)&& clientConfig?.startsWith("{") == true) {
            try {
                return gson.fromJson(clientConfig, SelraVexClientConfig::class.java)
            }catch (e:Exception){
                Logger.e("getClientConfig出现异常")
            }
        }
        return null
    }

    /**
     * 从 assets 读取文件
     */
    fun readAssetFile(context: Context, fileName: String): String? {
        return try {
            context.assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
