/*
 * Passes each OkHttp call through the chain unchanged: it logs entry, rebuilds the request with an
 * empty newBuilder, forwards it with chain.proceed and logs the response code. Any failure is
 * logged and rethrown as an IOException. Private helpers build a signature input from the encoded
 * query for GET, or else from the UTF-8 body, and hand it to SignUtil with the headers.
 */
package com.elvator.chat.sdk.network.interceptor

import com.star.sdk.push.network.SignUtil
import com.star.sdk.network.net.okLogE
import com.elvator.chat.sdk.vm.ChatViewModel

import java.io.IOException

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import okio.Buffer

/**
 * desc   : OKHTTP自定义请求拦截器
 */
class CustomRequestInterceptor : Interceptor {

    private val viewModel: ChatViewModel by lazy {
        ChatViewModel()
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            var request: Request = chain.request()
            okLogE("进入CustomRequestInterceptor拦截器")

            val curOkRequest: Request = request.newBuilder()
                .build()
            request = curOkRequest
            val response = chain.proceed(request)
            okLogE("CustomRequestInterceptor拦截器---响应结果" + response.code)

            return response
        } catch (e: Throwable) {
            okLogE("CustomRequestInterceptor>>拦截器异常：$e")
            if (e is IOException) {
                throw e
            }
            throw IOException(e)
        }
    }


    private fun getSignStr(request: Request, headers: Headers): String? {
        var body: String? = null
        // For GET the encoded query is used instead of a body, and it is null when the URL has no
        // query.
        if (request.method != "GET") {
            body = bodyToString(request)
        } else {
            body = request.url.encodedQuery
        }
        return SignUtil.getSignStr(body, headers)
    }

    private fun bodyToString(request: Request): String? {    // 获取body参数
        var str: String? = null
        try {
            val buffer = Buffer()
            request.body?.let {
                it.writeTo(buffer)
            }

            // A null body leaves the buffer empty and yields an empty string, so null comes back
            // only when writeTo throws.
            return buffer.readUtf8().also {
                str = it
            }
        } catch (e: IOException) {
            okLogE("获取body参数异常：" + e.message, isShow = true)
        }
        return str
    }
}
