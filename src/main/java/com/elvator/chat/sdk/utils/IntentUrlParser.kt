package com.elvator.chat.sdk.utils

import android.net.Uri
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * Intent URL 解析工具类
 * 用于解析 Android Intent 格式的 URL，转换为标准的 Deep Link 格式
 *
 * Intent URL 格式示例：
 * intent://?_fs__redirect_5ce33fe9a3e6422abfd4af0cf77da73c_=-2004732478#Intent;scheme=fb;package=com.facebook.katana;S.browser_fallback_url=https%3A%2F%2Fm.facebook.com%2Fcheckpoint%2Fblock%2FplaystoreOnly%2F&%2Fcheckpoint_block_mark%3Dtrue;end
 *
 * 解析后：
 * - 标准 Deep Link: fb://?_fs__redirect_5ce33fe9a3e6422abfd4af0cf77da73c_=-2004732478
 * - Fallback URL: https://m.facebook.com/checkpoint/block/playstoreOnly/&/checkpoint_block_mark=true
 */
object IntentUrlParser {

    /**
     * 解析结果数据类
     */
    data class IntentUrlResult(
        /**
         * 标准 Deep Link URL (如 fb://?param=value)
         */
        val deepLink: String = "",
        /**
         * 回退 URL (用于应用未安装时打开网页)
         */
        val fallbackUrl: String = "",
        /**
         * 目标应用包名
         */
        val packageName: String = "",
        /**
         * 其他 extras 参数
         */
        val extras: Map<String, String> = emptyMap()
    )

    /**
     * 解析 Intent URL
     * @param intentUrl Intent 格式的 URL
     * @return 解析结果，包含标准 Deep Link 和 Fallback URL
     */
    fun parse(intentUrl: String): IntentUrlResult {
        /**
         * Non-intent URLs give a result with every field empty rather than an error.
         */
        if (!intentUrl.startsWith("intent://")) {
            return IntentUrlResult()
        }

        val scheme = extractScheme(intentUrl)
        val deepLinkPath = extractPath(intentUrl)
        val packageName = extractPackageName(intentUrl)
        /**
         * The fallback URL is decoded, so a percent-encoded "&" or "=" inside it comes back
         * literal, as in the example above.
         */
        val fallbackUrl = extractFallbackUrl(intentUrl)
        val extras = extractExtras(intentUrl)

        // 构建标准 Deep Link
        val deepLink = buildDeepLink(scheme, deepLinkPath)

        return IntentUrlResult(
            deepLink = deepLink,
            fallbackUrl = fallbackUrl,
            packageName = packageName,
            extras = extras
        )
    }

    /**
     * 从 Intent URL 中提取标准的 Deep Link
     * 输入: intent://?param=value#Intent;scheme=fb;package=...;end
     * 输出: fb://?param=value
     */
    fun extractDeepLink(intentUrl: String): String {
        val scheme = extractScheme(intentUrl)
        val path = extractPath(intentUrl)
        return buildDeepLink(scheme, path)
    }

    /**
     * 从 Intent URL 中提取 Fallback URL
     */
    fun extractFallbackUrl(intentUrl: String): String {
        // 匹配 S.browser_fallback_url=...
        val fallbackRegex = "S\\.browser_fallback_url=(.*?)(;|$)".toRegex()
        // Non-greedy match up to the first ";" or end of string, so a raw ";" inside the value
        // truncates it.
        val match = fallbackRegex.find(intentUrl)
        return try {
            // A malformed percent escape makes URLDecoder throw; the whole fallback then becomes
            // "" rather than partially decoded.
            match?.groupValues?.get(1)?.let { URLDecoder.decode(it, "UTF-8") } ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 提取 scheme (默认为 fb)
     */
    private fun extractScheme(intentUrl: String): String {
        // 匹配 scheme=xxx
        val schemeRegex = "scheme=(.*?)(;|$)".toRegex()
        val match = schemeRegex.find(intentUrl)
        return match?.groupValues?.get(1) ?: "fb"
    }

    /**
     * 提取路径部分
     * 从 intent://?params#Intent... 提取 ?params
     */
    private fun extractPath(intentUrl: String): String {
        // intent://?param... 格式
        val regex = "intent://(.*?)#Intent".toRegex()
        val match = regex.find(intentUrl)
        return match?.groupValues?.get(1) ?: ""
    }

    /**
     * 提取包名
     */
    private fun extractPackageName(intentUrl: String): String {
        // The first "package=" in the string wins, even if it appears in the path or query before
        // "#Intent".
        val packageRegex = "package=(.*?)(;|$)".toRegex()
        val match = packageRegex.find(intentUrl)
        return match?.groupValues?.get(1) ?: ""
    }

    /**
     * 提取其他 extras 参数 (S.xxx=yyy 格式，排除 browser_fallback_url)
     */
    private fun extractExtras(intentUrl: String): Map<String, String> {
        val extras = mutableMapOf<String, String>()

        try {
            // 取 #Intent 与结尾 ;end 之间的部分，按 ; 拆分
            val parts = intentUrl.substringAfter("#Intent").substringBeforeLast(";end").split(";")
            for (part in parts) {
                if (part.startsWith("S.") && part.contains("=")) {
                    val key = part.substringAfter("S.").substringBefore("=")
                    // Everything after the first "=" is the value, so "S.k=a=b" maps k to "a=b".
                    val value = part.substringAfter("=")
                    if (key.isNotEmpty() && key != "browser_fallback_url") {
                        // A bad escape stops the loop; extras decoded before it are kept, later
                        // ones are dropped.
                        extras[key] = URLDecoder.decode(value, "UTF-8")
                    }
                }
            }
        } catch (e: Exception) {
            // 解码失败时返回已解析出的参数
        }

        return extras
    }

    /**
     * 构建标准 Deep Link
     */
    private fun buildDeepLink(scheme: String, path: String): String {
        return "$scheme://$path"
    }

    /**
     * 从 Uri 中提取 Deep Link
     * 拼接为 scheme://path?query，不包含 host
     */
    fun extractDeepLinkFromUri(uri: Uri?): String {
        // Unlike parse, a missing scheme here also defaults to "fb".
        if (uri == null) return ""

        val scheme = uri.scheme ?: "fb"
        val path = uri.path?.removePrefix("/") ?: ""
        // Uri.query is already decoded, so the rebuilt query may differ from the encoded original.
        val query = uri.query

        // 构建 Deep Link
        val sb = StringBuilder()
        sb.append("$scheme://")

        // 添加 path
        sb.append(path)

        // 添加 query
        if (!query.isNullOrEmpty()) {
            sb.append("?").append(query)
        }

        return sb.toString()
    }

    /**
     * 创建 Android Intent 格式 URL
     * @param scheme 协议 (如 fb)
     * @param path 路径
     * @param query 查询参数，非空时以 ? 拼接在 path 之后
     * @param packageName 目标包名
     * @param fallbackUrl 回退 URL
     */
    fun buildIntentUrl(
        scheme: String,
        path: String,
        query: String = "",
        packageName: String,
        fallbackUrl: String = "",
        extras: Map<String, String> = emptyMap()
    ): String {
        // Path and query are appended unencoded; only fallback and extra values are encoded below.
        val fullPath = if (query.isNotEmpty()) "$path?$query" else path
        val sb = StringBuilder()
        sb.append("intent://").append(fullPath)
        sb.append("#Intent;scheme=").append(scheme)
        sb.append(";package=").append(packageName)

        if (fallbackUrl.isNotEmpty()) {
            sb.append(";S.browser_fallback_url=")
            sb.append(try {
                // Encoding here pairs with the decoding in extractFallbackUrl, so the value
                // round-trips; keys are appended raw.
                URLEncoder.encode(fallbackUrl, "UTF-8")
            } catch (e: Exception) {
                fallbackUrl
            })
        }

        // 添加其他 extras
        for ((key, value) in extras) {
            sb.append(";S.").append(key).append("=")
            sb.append(try {
                URLEncoder.encode(value, "UTF-8")
            } catch (e: Exception) {
                value
            })
        }

        // The trailing ";end" is what extractExtras strips with substringBeforeLast, so it must
        // stay last.
        sb.append(";end")
        return sb.toString()
    }
}
