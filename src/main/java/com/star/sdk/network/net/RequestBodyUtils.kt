package com.star.sdk.network.net

import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 请求体扩展：对象转为 JSON 后生成 RequestBody。
 * isSignature 标记需要签名的请求，只写入日志：不加请求头也不改请求体，请求体始终是原 JSON
 */
fun Any.body(isSignature: Boolean = false, contentType: MediaType? = mediaType): RequestBody {
    // A plain Gson drops null fields, so the body holds only set values, the same JSON that is
    // logged.
    val requestStr = gson.toJson(this)
    "requestStr:$requestStr isSignature:$isSignature".okLogE()
    // A null contentType falls back to JSON in UTF-8. The log line above prints only in debug.
    return requestStr.toRequestBody(contentType ?: mediaType)
}

/**
 * 顶层写法：body(参数, 是否签名)
 */
fun body(any: Any, isSignature: Boolean = false): RequestBody = any.body(isSignature)

/**
 * 由字节数组生成 RequestBody（如头像图片）
 */
fun ByteArray.body(contentType: MediaType? = mediaType): RequestBody = toRequestBody(contentType ?: mediaType)

private val mediaType: MediaType? by lazy { "application/json; charset=utf-8".toMediaTypeOrNull() }

private val gson: Gson by lazy { Gson() }
