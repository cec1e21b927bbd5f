/*
 * Builds OkHttp request bodies from objects, strings and byte arrays, serialising objects with one
 * shared, lazily created Gson. The body type defaults to a JSON UTF-8 media type that is parsed
 * lazily. Strings are always passed through RSAUtil.buildSign; objects are signed only when asked.
 */
package com.star.sdk.net.net

import com.google.gson.Gson
import com.star.sdk.net.http.RSAUtil
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

/**
 * 类描述：网络请求的 body工具类 扩展
 */


/**
 * 扩展body，对象转为 JSON 后生成 RequestBody，可选签名
 */
fun Any.body(
    isSignature: Boolean = false,
    contentType: MediaType? = mediaType,
): RequestBody {
    val requestStr = gson.toJson(this)
    // Without a signature, the raw JSON text is sent as is.
    val rqContent = if (isSignature) RSAUtil.buildSign(requestStr) else requestStr
    ("requestStr:" + requestStr+"\nrqContent:"+rqContent).okLogE()
    // A null contentType falls back to the shared JSON media type.
    return RequestBody.create(contentType ?: mediaType, rqContent)
}

fun Any.toSignatureStr(): String {
    val requestStr = gson.toJson(this)
    val rqContent = RSAUtil.buildSign(requestStr)
    ("requestStr:" + requestStr+"\nrqContent:"+rqContent).okLogE()
    return rqContent
}

/**
 * 对字符串签名后生成 RequestBody
 */
fun String.body(
    contentType: MediaType? = mediaType
): RequestBody {
    // Unlike the other builders, a null contentType is passed on as given.
    return RequestBody.create(contentType, RSAUtil.buildSign(this))
}

/**
 * 由字节数组生成 RequestBody
 */
fun ByteArray.body(
    contentType: MediaType? = mediaType
): RequestBody {
    return RequestBody.create(contentType ?: mediaType, this)
}

private val mediaType: MediaType? by lazy { "application/json; charset=utf-8".toMediaTypeOrNull() }

private val gson: Gson by lazy { Gson() }
